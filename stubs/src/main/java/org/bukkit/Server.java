// Stand-in for the Paper server, not the real one: it loads the plug-ins in plugins/, then reads
// console lines in which a person plays the game's parts (README.md lists them).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final String USAGE = "Lines: enderdragon, dragon, join|quit|op NAME, as NAME COMMAND, hit NAME DAMAGE, heal AMOUNT, tick N, list, stop";

    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = List.of(new World(World.Environment.NORMAL), new World(World.Environment.THE_END));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<Player> onlinePlayers = new LinkedHashSet<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<BukkitRunnable, Long> tasks = new LinkedHashMap<>();
    private long tick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) { send("to console", message); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Each new server replaces the static one, whereas Paper's Bukkit.setServer refuses a
        // second server.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.run(line)) {}
        server.stop();
    }

    /** Loads a plug-in jar (or classes folder) from its plugin.yml and enables it. */
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        FileConfiguration description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new FileConfiguration(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main", null)).getConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins"));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        // Only onDisable runs, whereas Paper also cancels each plug-in's tasks and unregisters its
        // listeners.
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Runs one console line; false once it is "stop". */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> { return false; }
                case "join" -> {
                    // A rejoining name gets its old Player object back, whereas Paper makes a new
                    // Player object at each login.
                    onlinePlayers.add(players.computeIfAbsent(words[1], Player::new));
                    print(words[1] + " joined the game");
                }
                case "quit" -> {
                    onlinePlayers.remove(player(words[1]));
                    print(words[1] + " left the game");
                }
                case "op" -> {
                    player(words[1]).setOp(true);
                    print("Made " + words[1] + " a server operator");
                }
                case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "dragon" -> worlds.get(1).spawn(new Location(worlds.get(1), 0, 128, 0), EnderDragon.class);
                case "hit" -> {
                    EnderDragon dragon = dragon();
                    EntityDamageByEntityEvent event = pluginManager.callEvent(
                            new EntityDamageByEntityEvent(player(words[1]), dragon, Double.parseDouble(words[2])));
                    dragon.setHealth(Math.max(0, dragon.getHealth() - event.getFinalDamage()));
                }
                case "heal" -> {
                    EnderDragon dragon = dragon();
                    EntityRegainHealthEvent event = pluginManager.callEvent(new EntityRegainHealthEvent(
                            dragon, Double.parseDouble(words[1]), EntityRegainHealthEvent.RegainReason.ENDER_CRYSTAL));
                    dragon.setHealth(Math.min(dragon.getAttribute(Attribute.MAX_HEALTH).getBaseValue(), dragon.getHealth() + event.getAmount()));
                }
                case "tick" -> tick(Long.parseLong(words[1]));
                case "list" -> list();
                default -> dispatch(console, words);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            print(USAGE);
        } catch (IllegalArgumentException e) {
            print(e.getMessage());
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].replaceFirst("^/", "");
        Command command = plugins.stream().map(plugin -> plugin.getCommand(label)).filter(Objects::nonNull).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown command. " + USAGE));
        command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
    }

    private Player player(String name) {
        return onlinePlayers.stream().filter(player -> player.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online."));
    }

    private EnderDragon dragon() {
        return worlds.get(1).getEntitiesByClass(EnderDragon.class).stream().findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No dragon is alive in the End."));
    }

    /** Moves the clock one tick at a time, running each task that falls due. */
    private void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            // Time moves only on tick lines, whereas a Paper server advances about 20 ticks a
            // second on its own.
            tick++;
            new ArrayList<>(tasks.entrySet()).stream().filter(task -> task.getValue() <= tick).forEach(task -> {
                tasks.remove(task.getKey());
                if (!task.getKey().isCancelled()) task.getKey().run();
            });
        }
    }

    private void list() {
        worlds.get(1).getEntitiesByClass(EnderDragon.class).forEach(dragon -> print("Dragon "
                + (dragon.isCustomNameVisible() ? legacy(dragon.customName()) : "(name hidden)") + " at " + dragon.getLocation()
                + ": health " + dragon.getHealth() + "/" + dragon.getAttribute(Attribute.MAX_HEALTH).getBaseValue()
                + ", attack damage " + dragon.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue()));
        onlinePlayers.forEach(player -> print(player.getName() + ": " + player.getTotalExperience() + " exp"));
    }

    private static String legacy(Component message) {
        return LegacyComponentSerializer.legacyAmpersand().serialize(message);
    }

    public void print(String line) { out.println(line); }

    /** Prints a message as it is sent, with whom it went to and its colours as & codes. */
    public void send(String to, Component message) { print("[" + to + "] " + legacy(message)); }

    /**
     * Scheduling the same runnable again moves its due tick, whereas Paper's BukkitRunnable throws
     * IllegalStateException once already scheduled.
     */
    public void schedule(BukkitRunnable task, long delayTicks) { tasks.put(task, tick + delayTicks); }

    public List<World> getWorlds() { return worlds; }

    public Set<Player> getOnlinePlayers() { return onlinePlayers; }

    public PluginManager getPluginManager() { return pluginManager; }
}
