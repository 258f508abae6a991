/*
 * Reads dragon type definitions from dragons.yml in the plugin's data folder and keeps them in a
 * map keyed by lower-cased section key. The constructor loads once, and loadDragons can be called
 * again to re-read the file and replace the whole set. Each entry under the "dragons" section
 * becomes an immutable CustomDragon holding its display name, health, attack damage and the four
 * experience rewards. Lookups lower-case the requested name, so type names match regardless of
 * case.
 */
package com.talsario.enderdragonSMP;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class DragonTypes {

    /**
     * Immutable settings for one dragon type; the name may hold ampersand color codes, which
     * callers turn into formatted text.
     */
    public static class CustomDragon {
        private final String name;
        private final double maxHealth;
        private final double attackDamage;
        private final int firstPlaceExp;
        private final int secondPlaceExp;
        private final int thirdPlaceExp;
        private final int participationExp;

        public CustomDragon(String name, double maxHealth, double attackDamage, int firstPlaceExp, int secondPlaceExp, int thirdPlaceExp, int participationExp) {
            this.name = name;
            this.maxHealth = maxHealth;
            this.attackDamage = attackDamage;
            this.firstPlaceExp = firstPlaceExp;
            this.secondPlaceExp = secondPlaceExp;
            this.thirdPlaceExp = thirdPlaceExp;
            this.participationExp = participationExp;
        }

        public String getName() { return name; }
        public double getMaxHealth() { return maxHealth; }
        public double getAttackDamage() { return attackDamage; }
        public int getFirstPlaceExp() { return firstPlaceExp; }
        public int getSecondPlaceExp() { return secondPlaceExp; }
        public int getThirdPlaceExp() { return thirdPlaceExp; }
        public int getParticipationExp() { return participationExp; }
    }

    private final JavaPlugin plugin;
    private FileConfiguration dragonConfig;
    private File dragonConfigFile;
    /**
     * Keys are always lower case; getDragonType relies on this to match names case-insensitively.
     */
    private final Map<String, CustomDragon> dragonTypes = new HashMap<>();

    public DragonTypes(JavaPlugin plugin) {
        this.plugin = plugin;
        loadDragons();
    }

    public void loadDragons() {
        // The file path is resolved once and reused by later reloads.
        if (this.dragonConfigFile == null) {
            this.dragonConfigFile = new File(plugin.getDataFolder(), "dragons.yml");
        }
        if (!this.dragonConfigFile.exists()) {
            // Copies the bundled default file only when none exists, so an edited file is never
            // overwritten.
            plugin.saveResource("dragons.yml", false);
        }

        this.dragonConfig = YamlConfiguration.loadConfiguration(this.dragonConfigFile);
        // Clearing before re-parsing makes types removed from the file disappear on reload instead
        // of lingering.
        dragonTypes.clear();

        if (dragonConfig.getConfigurationSection("dragons") != null) {
            for (String key : dragonConfig.getConfigurationSection("dragons").getKeys(false)) {
                String path = "dragons." + key;
                // Any missing value falls back to a built-in default; for example, an entry with
                // only a name gets 200 health, 10 damage and 500/250/100/50 experience.
                String name = dragonConfig.getString(path + ".name", key);
                double maxHealth = dragonConfig.getDouble(path + ".max-health", 200.0);
                double attackDamage = dragonConfig.getDouble(path + ".attack-damage", 10.0);
                int firstPlaceExp = dragonConfig.getInt(path + ".exp-drop.first-place", 500);
                int secondPlaceExp = dragonConfig.getInt(path + ".exp-drop.second-place", 250);
                int thirdPlaceExp = dragonConfig.getInt(path + ".exp-drop.third-place", 100);
                int participationExp = dragonConfig.getInt(path + ".exp-drop.participation", 50);

                CustomDragon dragon = new CustomDragon(name, maxHealth, attackDamage, firstPlaceExp, secondPlaceExp, thirdPlaceExp, participationExp);
                // Two keys differing only in case collapse to one entry, the one stored later
                // replacing the other.
                dragonTypes.put(key.toLowerCase(), dragon);
            }
        }
        plugin.getLogger().info("Loaded " + dragonTypes.size() + " custom dragon types.");
    }

    public CustomDragon getDragonType(String name) {
        // Returns null for an unknown name; a null name throws because of the toLowerCase call.
        return dragonTypes.get(name.toLowerCase());
    }

    public Set<String> getDragonTypeNames() {
        // This is the map's live key view, so it reflects later reloads and holds the lower-cased
        // keys.
        return dragonTypes.keySet();
    }
}
