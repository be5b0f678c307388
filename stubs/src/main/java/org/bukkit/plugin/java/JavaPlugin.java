// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dev.lastcall.standin.StandInServer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final StandInServer server;
    private final String name;
    private final File configFile;
    private FileConfiguration config;

    /** As on Paper, the server that loads the plugin hands it its name and data folder. */
    public JavaPlugin() {
        server = (StandInServer) Bukkit.getServer();
        name = server.loadingPluginName();
        configFile = new File(new File(server.pluginsFolder(), name), "config.yml");
    }

    public final Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    public PluginCommand getCommand(String name) {
        return server.command(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from disk, with the bundled config.yml as defaults for missing keys. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream bundled = bundledConfig();
        if (bundled != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            getComponentLogger().error("Could not save config to " + configFile, e);
        }
    }

    /** Copies the bundled config.yml out of the jar only when the data folder has none yet. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream bundled = bundledConfig()) {
            configFile.getParentFile().mkdirs();
            Files.copy(bundled, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The config.yml inside the plugin's jar. */
    private InputStream bundledConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
