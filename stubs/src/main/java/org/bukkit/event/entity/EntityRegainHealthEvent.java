// Stand-in for Paper's EntityRegainHealthEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityRegainHealthEvent extends EntityEvent {
    /**
     * Only one of Paper's regain reasons.
     */
    public enum RegainReason { ENDER_CRYSTAL }

    private double amount;
    private final RegainReason regainReason;

    public EntityRegainHealthEvent(Entity entity, double amount, RegainReason regainReason) {
        super(entity);
        this.amount = amount;
        this.regainReason = regainReason;
    }

    public double getAmount() { return amount; }

    public void setAmount(double amount) { this.amount = amount; }

    public RegainReason getRegainReason() { return regainReason; }
}
