// Stand-in for Paper's YamlConfiguration: read by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<String, Object> values) { super(values); }

    /** As on a real server, a missing or broken file reads as empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> values = null;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            values = new Yaml().load(reader);
        } catch (Exception e) {
            Logger.getLogger("Server").severe("Cannot load " + file + ": " + e);
        }
        return new YamlConfiguration(values == null ? new LinkedHashMap<>() : values);
    }
}
