// Stand-in for Paper's BukkitRunnable: runs on the stand-in Server's tick clock.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private boolean cancelled;

    public BukkitTask runTaskLater(JavaPlugin plugin, long delayTicks) {
        Bukkit.getServer().schedule(this, delayTicks);
        return this;
    }

    @Override
    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }
}
