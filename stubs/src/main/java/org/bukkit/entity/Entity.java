// Stand-in for Paper's Entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * Paper's Entity also has getWorld and remove.
 */
public class Entity {
    private final EntityType type;
    private final Location location;
    private final UUID uniqueId = UUID.randomUUID();

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() { return type; }

    public Location getLocation() { return location; }

    public UUID getUniqueId() { return uniqueId; }
}
