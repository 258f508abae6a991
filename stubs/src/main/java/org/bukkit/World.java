// Stand-in for Paper's World: a list of entities in one environment.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntitySpawnEvent;

public class World {
    public enum Environment { NORMAL, THE_END }

    private final Environment environment;
    private final List<Entity> entities = new ArrayList<>();

    public World(Environment environment) { this.environment = environment; }

    public Environment getEnvironment() { return environment; }

    public List<Entity> getEntities() { return entities; }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The plug-in spawns only dragons, so no other entity can be made here. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity = type.cast(new EnderDragon(location));
        Bukkit.getServer().getPluginManager().callEvent(new EntitySpawnEvent(entity));
        entities.add(entity);
        return entity;
    }
}
