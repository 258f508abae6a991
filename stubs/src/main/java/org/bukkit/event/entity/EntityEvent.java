// Stand-in for Paper's EntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Unlike Paper's, it has no Event superclass.
 */
public abstract class EntityEvent {
    private final Entity entity;

    protected EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    public EntityType getEntityType() { return entity.getType(); }
}
