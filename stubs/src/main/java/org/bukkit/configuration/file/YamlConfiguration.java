// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private String header = "";

    /** A missing file reads as an empty configuration, as on Paper. */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            return loadConfiguration(file.exists() ? Files.newBufferedReader(file.toPath()) : new StringReader(""));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        String text;
        try (BufferedReader lines = new BufferedReader(reader)) {
            text = lines.lines().collect(Collectors.joining("\n", "", "\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        YamlConfiguration config = new YamlConfiguration();
        // The comment block at the top is kept and written back on save, as Paper keeps comments.
        StringBuilder header = new StringBuilder();
        for (String line : text.split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) {
                break;
            }
            header.append(line).append('\n');
        }
        config.header = header.toString();
        // A top-level list throws ClassCastException here; Paper logs it and returns an empty
        // configuration.
        Map<String, Object> values = new Yaml().load(text);
        if (values != null) {
            config.root = values;
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return header + new Yaml(options).dump(root);
    }
}
