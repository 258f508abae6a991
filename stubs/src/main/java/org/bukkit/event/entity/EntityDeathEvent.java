// Stand-in for Paper's EntityDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Unlike Paper's, it keeps no drops list.
 */
public class EntityDeathEvent extends EntityEvent {
    private int droppedExp;

    public EntityDeathEvent(Entity entity, int droppedExp) {
        super(entity);
        this.droppedExp = droppedExp;
    }

    public int getDroppedExp() { return droppedExp; }

    public void setDroppedExp(int droppedExp) { this.droppedExp = droppedExp; }
}
