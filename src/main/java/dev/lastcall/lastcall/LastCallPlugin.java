/*
 * Starts and stops the plugin. On enable it writes the default config, builds one GameManager that
 * the game listener and the lastcall command share, and registers both listeners. On disable it
 * asks that manager to shut down.
 */
package dev.lastcall.lastcall;

import dev.lastcall.lastcall.command.LastCallCommand;
import dev.lastcall.lastcall.game.GameListener;
import dev.lastcall.lastcall.game.GameManager;
import dev.lastcall.lastcall.game.GuiListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class LastCallPlugin extends JavaPlugin {

    private GameManager gameManager;

    @Override
    public void onEnable() {
        // Runs before GameManager is constructed, so the config file exists for everything built
        // after it. saveDefaultConfig leaves an existing file untouched.
        saveDefaultConfig();
        this.gameManager = new GameManager(this);
        getServer().getPluginManager().registerEvents(new GameListener(gameManager), this);
        getServer().getPluginManager().registerEvents(new GuiListener(), this);

        LastCallCommand cmd = new LastCallCommand(gameManager);
        // getCommand returns null when plugin.yml declares no such command. In that case neither
        // the executor nor the tab completer is wired.
        PluginCommand lastcall = getCommand("lastcall");
        if (lastcall != null) {
            lastcall.setExecutor(cmd);
            lastcall.setTabCompleter(cmd);
        }
        getComponentLogger().info(Component.text("LastCall enabled — use /lastcall start to begin.", NamedTextColor.GREEN));
    }

    @Override
    public void onDisable() {
        // gameManager is still null if onEnable never reached its assignment, so shutdown is
        // skipped in that case.
        if (gameManager != null) {
            gameManager.shutdown();
        }
        getComponentLogger().info(Component.text("LastCall disabled", NamedTextColor.RED));
    }
}
