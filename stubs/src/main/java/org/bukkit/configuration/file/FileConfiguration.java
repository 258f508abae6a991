// Stand-in for Paper's FileConfiguration and its sections: dotted paths over SnakeYAML's maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) { this.values = values; }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    /** A number of any kind reads as the type asked for; anything else gives the default. */
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }

    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new FileConfiguration((Map<String, Object>) map) : null;
    }

    /** Keys in file order; only the top level is ever asked for. */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            // An existing non-map value makes this cast fail, whereas Paper's set replaces it with
            // a section.
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // A null value is kept as a key, whereas Paper's set removes the key.
        map.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}
