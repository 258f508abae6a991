// Stand-in for Paper's Player: a player played from the console, with every permission only while op.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    private final String name;
    private boolean op;
    private int totalExperience;

    public Player(String name) {
        // Paper also grants non-ops any permission whose default is true.
        super(EntityType.PLAYER, null);
        this.name = name;
    }

    public String getName() { return name; }

    public boolean isOnline() { return Bukkit.getServer().getOnlinePlayers().contains(this); }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public boolean hasPermission(String permission) { return op; }

    public void giveExp(int amount) { totalExperience += amount; }

    public int getTotalExperience() { return totalExperience; }

    @Override
    public void sendMessage(Component message) { Bukkit.getServer().send("to " + name, message); }
}
