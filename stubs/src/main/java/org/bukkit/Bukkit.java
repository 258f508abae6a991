// Stand-in for Paper's Bukkit facade: it answers from the running stand-in Server.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    static void setServer(Server server) { Bukkit.server = server; }

    public static Server getServer() { return server; }

    public static List<World> getWorlds() { return server.getWorlds(); }

    public static void broadcast(Component message) { server.send("broadcast", message); }

    /** Null for a player who is offline, as on a real server. */
    public static Player getPlayer(UUID id) {
        return server.getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
