/*
 * Handles the admin /enderdragon command, which dispatches to four actions on the plugin. The
 * actions spawn a dragon of a chosen or default type, kill the living dragon, reload config and
 * dragon types, and set the default type. Every action requires the admin permission and reports
 * its outcome to the sender. onCommand always returns true, so the server never prints its own
 * usage text.
 */
package com.talsario.enderdragonSMP.commands;

import com.talsario.enderdragonSMP.EnderdragonSMP;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class EnderDragonCommand implements CommandExecutor {

    private final EnderdragonSMP plugin;
    private static final String ADMIN_PERMISSION = "enderdragonsmp.admin";

    public EnderDragonCommand(EnderdragonSMP plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            sender.sendMessage(Component.text("You do not have permission to use this command.", NamedTextColor.RED));
            return true;
        }
        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        // The subcommand matches case-insensitively; anything unrecognised shows the usage line.
        switch (args[0].toLowerCase()) {
            case "spawn" -> handleSpawn(sender, args);
            case "kill" -> handleKill(sender);
            case "reload" -> handleReload(sender);
            case "settype" -> handleSetType(sender, args);
            default -> sendUsage(sender);
        }
        return true;
    }

    private void handleSpawn(CommandSender sender, String[] args) {
        // Only one dragon is allowed at a time, checked in the End world that getAliveEnderDragon
        // uses.
        if (plugin.getAliveEnderDragon().isPresent()) {
            sender.sendMessage(Component.text("An Ender Dragon is already alive.", NamedTextColor.RED));
            return;
        }

        // Without a second argument, the configured default type is spawned.
        String typeToSpawn = args.length > 1 ? args[1] : plugin.getConfig().getString("default-dragon-type", "default");

        if (plugin.spawnDragon(typeToSpawn)) {
            // The message echoes the type exactly as typed, while the lookup ignores case.
            sender.sendMessage(Component.text("A " + typeToSpawn + " dragon has been spawned!", NamedTextColor.GREEN));
        } else {
            sender.sendMessage(Component.text("Invalid dragon type specified.", NamedTextColor.RED));
        }
    }

    private void handleKill(CommandSender sender) {
        plugin.getAliveEnderDragon().ifPresentOrElse(dragon -> {
            // Setting health to zero kills the dragon through the game's own death handling, so
            // the plugin's death handler also runs, with rewards and the respawn timer.
            dragon.setHealth(0);
            sender.sendMessage(Component.text("Ender Dragon killed.", NamedTextColor.GREEN));
        }, () -> sender.sendMessage(Component.text("No Ender Dragon is currently alive.", NamedTextColor.RED)));
    }

    private void handleReload(CommandSender sender) {
        // Config is reloaded first so both now read fresh data; a dragon already alive keeps the
        // type object it was given.
        plugin.reloadConfig();
        plugin.getDragonTypes().loadDragons();
        sender.sendMessage(Component.text("Configuration and dragons reloaded.", NamedTextColor.GREEN));
    }

    private void handleSetType(CommandSender sender, String[] args) {
        if (args.length > 1) {
            // The type is checked before saving, so only known types, in any case, can become the
            // default.
            if (plugin.getDragonTypes().getDragonType(args[1]) != null) {
                plugin.getConfig().set("default-dragon-type", args[1]);
                // Saving writes the change to config.yml so it survives a restart.
                plugin.saveConfig();
                sender.sendMessage(Component.text("Default spawn type set to " + args[1], NamedTextColor.GREEN));
            } else {
                sender.sendMessage(Component.text("Invalid dragon type.", NamedTextColor.RED));
            }
        } else {
            sender.sendMessage(Component.text("Usage: /enderdragon settype <type>", NamedTextColor.RED));
        }
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(Component.text("Usage: /enderdragon <spawn|kill|reload|settype> [type]", NamedTextColor.RED));
    }
}
