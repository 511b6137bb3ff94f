// Stand-in for Bukkit's PluginManager: it hands each event to every listener method registered for
// the event's type.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<HandlerList, List<Consumer<Event>>> listeners = new HashMap<>();

    /**
     * The plugin argument is ignored; Bukkit refuses to register for a plugin that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                try {
                    HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                    listeners.computeIfAbsent(handlers, h -> new ArrayList<>()).add(event -> {
                        try {
                            method.invoke(listener, event);
                        } catch (ReflectiveOperationException e) {
                            // A handler's exception stops the call here; Bukkit logs it and goes
                            // on to the next listener.
                            throw new IllegalStateException(e);
                        }
                    });
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(method + " does not take an event with a handler list", e);
                }
            }
        }
    }

    public void callEvent(Event event) {
        listeners.getOrDefault(event.getHandlers(), List.of()).forEach(listener -> listener.accept(event));
    }
}
