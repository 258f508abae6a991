// Stand-in for Paper's PluginManager: calls each listener's @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods, whereas Paper also takes the listener class's own non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
    }

    /** Calls each handler whose parameter takes the event. */
    public <T> T callEvent(T event) {
        // In registration order, without Paper's priorities.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
        return event;
    }
}
