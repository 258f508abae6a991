// Stand-in for Paper's EntityDamageByEntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityEvent {
    private final Entity damager;
    /**
     * Fixed here; Paper lets handlers change the damage or cancel.
     */
    private final double finalDamage;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double finalDamage) {
        super(damagee);
        this.damager = damager;
        this.finalDamage = finalDamage;
    }

    public Entity getDamager() { return damager; }

    public double getFinalDamage() { return finalDamage; }
}
