/*
 * Turns the Ender Dragon into a configurable boss. A dragon type is chosen either by spawnDragon
 * or from the configured default, then applied when the dragon spawns. Damage each player deals
 * directly is summed per player. On death, experience is handed out by damage rank and a timed
 * respawn is scheduled. The fields damageDealt, currentDragonType and respawnTask are shared
 * across these event handlers, and currentDragonType is the link between spawning a dragon and
 * rewarding its kill.
 */
package com.talsario.enderdragonSMP;

import com.talsario.enderdragonSMP.commands.EnderDragonCommand;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class EnderdragonSMP extends JavaPlugin implements Listener {

    /**
     * Total final damage per player for the current dragon; cleared on each dragon spawn and read
     * when the dragon dies.
     */
    private final Map<UUID, Double> damageDealt = new HashMap<>();
    /**
     * Type of the dragon now alive, or null when none was chosen yet; reset to null after each
     * death.
     */
    private DragonTypes.CustomDragon currentDragonType;
    private DragonTypes dragonTypes;
    /**
     * Holds only the most recently scheduled respawn so onDisable can cancel it.
     */
    private BukkitTask respawnTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        this.dragonTypes = new DragonTypes(this);
        getServer().getPluginManager().registerEvents(this, this);
        // The command is attached only if plugin.yml declares it; otherwise getCommand returns
        // null and this is skipped.
        Optional.ofNullable(getCommand("enderdragon"))
                .ifPresent(cmd -> cmd.setExecutor(new EnderDragonCommand(this)));
        getLogger().info("EnderdragonSMP has been enabled!");
    }

    @Override
    public void onDisable() {
        if (respawnTask != null) {
            respawnTask.cancel();
        }
        getLogger().info("EnderdragonSMP has been disabled!");
    }

    @EventHandler
    public void onDragonSpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.ENDER_DRAGON) {
            EnderDragon dragon = (EnderDragon) event.getEntity();
            // Each new dragon starts its damage ranking from zero.
            damageDealt.clear();

            // If no type was set by a command, use the default from config
            if (currentDragonType == null) {
                currentDragonType = dragonTypes.getDragonType(getConfig().getString("default-dragon-type", "default"));
                // An unknown default type leaves the dragon as the game spawned it.
                if (currentDragonType == null) return;
            }

            Component dragonName = LegacyComponentSerializer.legacyAmpersand().deserialize(currentDragonType.getName());

            // Raising the base max health first matters, since health cannot be set above the
            // current maximum; for example, a 400-health type would fail with the vanilla 200 cap
            // still in place.
            Optional.ofNullable(dragon.getAttribute(Attribute.MAX_HEALTH)).ifPresent(attr -> {
                attr.setBaseValue(currentDragonType.getMaxHealth());
                dragon.setHealth(currentDragonType.getMaxHealth());
            });

            Optional.ofNullable(dragon.getAttribute(Attribute.ATTACK_DAMAGE))
                    .ifPresent(attr -> attr.setBaseValue(currentDragonType.getAttackDamage()));

            dragon.customName(dragonName);
            dragon.setCustomNameVisible(true);

            String spawnMessageFormat = getConfig().getString("messages.dragon-spawn", "&5The {dragon_name} has spawned!");
            Component spawnMessage = LegacyComponentSerializer.legacyAmpersand().deserialize(spawnMessageFormat.replace("{dragon_name}", currentDragonType.getName()));
            Bukkit.broadcast(spawnMessage);
        }
    }

    @EventHandler
    public void onDragonDamage(EntityDamageByEntityEvent event) {
        // Only hits whose damager is the player entity itself count; damage from projectiles or
        // other entities is not recorded.
        if (event.getEntity().getType() == EntityType.ENDER_DRAGON && event.getDamager() instanceof Player player) {
            // Final damage is the amount after armor and other reductions, added to the player's
            // running total.
            damageDealt.put(player.getUniqueId(), damageDealt.getOrDefault(player.getUniqueId(), 0.0) + event.getFinalDamage());
        }
    }

    @EventHandler
    public void onDragonDeath(EntityDeathEvent event) {
        if (event.getEntityType() == EntityType.ENDER_DRAGON) {
            // A dragon from before a restart or reload takes the default type.
            if (currentDragonType == null) {
                currentDragonType = dragonTypes.getDragonType(getConfig().getString("default-dragon-type", "default"));
            }
            String deathMessageFormat = getConfig().getString("messages.dragon-slain", "&5The {dragon_name} has been defeated!");
            // If no type can be resolved, the message falls back to the plain name "Ender Dragon".
            Component deathMessage = LegacyComponentSerializer.legacyAmpersand().deserialize(deathMessageFormat.replace("{dragon_name}", Optional.ofNullable(currentDragonType).map(DragonTypes.CustomDragon::getName).orElse("Ender Dragon")));
            Bukkit.broadcast(deathMessage);

            // Rewards are handed out before currentDragonType is reset below, because
            // distributeExperience reads the type.
            distributeExperience();
            // The vanilla experience drop is removed so the ranked rewards replace it.
            event.setDroppedExp(0);

            long respawnTime = getConfig().getLong("respawn-timer-minutes", 120L);
            // Zero or a negative value turns automatic respawn off.
            if (respawnTime > 0) {
                respawnTask = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Respawn using the default type
                        spawnDragon(getConfig().getString("default-dragon-type", "default"));
                        cancel();
                    }
                }.runTaskLater(this, respawnTime * 20L * 60L);
                String respawnMessageFormat = getConfig().getString("messages.respawn-scheduled", "&5A new Ender Dragon will spawn in {time} minutes.");
                Component respawnMessage = LegacyComponentSerializer.legacyAmpersand().deserialize(respawnMessageFormat.replace("{time}", String.valueOf(respawnTime)));
                Bukkit.broadcast(respawnMessage);
            }

            // Reset the current dragon type after death
            currentDragonType = null;
        }
    }

    @EventHandler
    public void onCrystalHeal(EntityRegainHealthEvent event) {
        if (event.getEntityType() == EntityType.ENDER_DRAGON && event.getRegainReason() == EntityRegainHealthEvent.RegainReason.ENDER_CRYSTAL) {
            double healAmount = getConfig().getDouble("crystal-heal-speed", 1.0);
            // Replaces the amount of each crystal heal with the configured value instead of
            // scaling it.
            event.setAmount(healAmount);
        }
    }

    /**
     * Checks only the first world with the End environment and returns the first dragon entity
     * found there.
     */
    public Optional<EnderDragon> getAliveEnderDragon() {
        return Bukkit.getWorlds().stream()
                .filter(world -> world.getEnvironment() == World.Environment.THE_END)
                .findFirst()
                .flatMap(endWorld -> endWorld.getEntitiesByClass(EnderDragon.class).stream().findFirst());
    }

    /**
     * Returns false for an unknown type or when no End world exists; otherwise it spawns the
     * dragon above the End's center.
     */
    public boolean spawnDragon(String typeName) {
        DragonTypes.CustomDragon dragonType = dragonTypes.getDragonType(typeName);
        if (dragonType == null) return false;

        Optional<World> endWorldOpt = Bukkit.getWorlds().stream().filter(world -> world.getEnvironment() == World.Environment.THE_END).findFirst();
        if (endWorldOpt.isEmpty()) {
            getLogger().severe("Could not find The End world to spawn the dragon!");
            return false;
        }

        // The type is set before spawning so that onDragonSpawn, which runs for this spawn,
        // applies it.
        this.currentDragonType = dragonType;
        World endWorld = endWorldOpt.get();
        endWorld.spawn(new Location(endWorld, 0.0, 96.0, 0.0), EnderDragon.class);
        return true;
    }

    public DragonTypes getDragonTypes() {
        return dragonTypes;
    }

    private void distributeExperience() {
        if (damageDealt.isEmpty() || currentDragonType == null) return;
        // Damagers are ranked from the highest total down.
        List<Map.Entry<UUID, Double>> sortedDamage = damageDealt.entrySet().stream()
                .sorted(Map.Entry.<UUID, Double>comparingByValue(Comparator.reverseOrder()))
                .toList();

        for (int i = 0; i < sortedDamage.size(); i++) {
            // Rank is copied into an effectively final variable for use in the lambda.
            int place = i;
            // Offline players get nothing but still hold their rank; with totals of A 300, B 200
            // offline, C 100 and D 50, A gets first place, C third and D participation.
            Optional.ofNullable(Bukkit.getPlayer(sortedDamage.get(i).getKey()))
                    .filter(Player::isOnline)
                    .ifPresent(player -> {
                        int exp;
                        String messageFormat;
                        if (place == 0) {
                            exp = currentDragonType.getFirstPlaceExp();
                            messageFormat = "&6You received {exp} EXP for being the top attacker!";
                        } else if (place == 1) {
                            exp = currentDragonType.getSecondPlaceExp();
                            messageFormat = "&7You received {exp} EXP for being the second top attacker!";
                        } else if (place == 2) {
                            exp = currentDragonType.getThirdPlaceExp();
                            messageFormat = "&cYou received {exp} EXP for being the third top attacker!";
                        } else {
                            exp = currentDragonType.getParticipationExp();
                            messageFormat = "&aYou received {exp} EXP for participating!";
                        }
                        player.giveExp(exp);
                        Component message = LegacyComponentSerializer.legacyAmpersand().deserialize(messageFormat.replace("{exp}", String.valueOf(exp)));
                        player.sendMessage(message);
                    });
        }
    }
}
