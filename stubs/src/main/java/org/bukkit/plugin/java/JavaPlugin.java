// Stand-in for Paper's JavaPlugin: its files live in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server with the plug-in's plugin.yml, before onEnable. */
    public final void init(Server server, FileConfiguration description, File pluginsFolder) {
        String name = description.getString("name", null);
        this.server = server;
        this.dataFolder = new File(pluginsFolder, name);
        this.logger = Logger.getLogger(name);
        Optional.ofNullable(description.getConfigurationSection("commands"))
                .ifPresent(section -> section.getKeys(false).forEach(command -> commands.put(command, new Command())));
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    /** Null for a command that plugin.yml doesn't declare. */
    public Command getCommand(String name) { return commands.get(name); }

    /** Copies the file bundled in the plug-in's jar, unless it is already there and replace is false. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        if (file.exists() && !replace) return;
        // A path missing from the jar gives a null stream and a NullPointerException here, whereas
        // Paper throws IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Reads only the file, whereas Paper also sets the jar's bundled config.yml as defaults for
     * missing keys.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
