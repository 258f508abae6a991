// Stand-in for Paper's EntitySpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Not cancellable, unlike Paper's.
 */
public class EntitySpawnEvent extends EntityEvent {
    public EntitySpawnEvent(Entity entity) { super(entity); }
}
