// Stand-in for Paper's EnderDragon: vanilla health and attributes, and a death at 0 health.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDeathEvent;

public class EnderDragon extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Map.of(
            Attribute.MAX_HEALTH, new AttributeInstance(200.0), Attribute.ATTACK_DAMAGE, new AttributeInstance(10.0)));
    private double health = 200.0;
    private Component customName;
    private boolean customNameVisible;

    public EnderDragon(Location location) { super(EntityType.ENDER_DRAGON, location); }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getHealth() { return health; }

    /** A living dragon set to 0 dies and leaves its world. */
    public void setHealth(double health) {
        // Any value is taken, whereas Paper throws IllegalArgumentException outside 0 to max
        // health.
        boolean dies = this.health > 0 && health == 0;
        this.health = health;
        if (dies) {
            EntityDeathEvent event = Bukkit.getServer().getPluginManager().callEvent(new EntityDeathEvent(this, 500));
            // Removal is immediate here; on Paper the death animation plays first.
            getLocation().world().getEntities().remove(this);
            Bukkit.getServer().print("The dragon dropped " + event.getDroppedExp() + " exp.");
        }
    }

    public Component customName() { return customName; }

    public void customName(Component customName) { this.customName = customName; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
}
