package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit 1.8's PluginManager. registerEvents finds a listener's @EventHandler
 * methods; callEvent calls those whose parameter takes the event, by priority, and skips the
 * ignoreCancelled ones once the event is cancelled.
 */
public class PluginManager {

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, while Bukkit also registers the listener class's own
        // non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) handlers.add(new Object[]{listener, method, handler});
        }
        handlers.sort(Comparator.comparing(h -> ((EventHandler) h[2]).priority()));
    }

    public void callEvent(Event event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method method = (Method) h[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            if (((EventHandler) h[2]).ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
                continue;
            try {
                method.invoke(h[0], event);
            } catch (InvocationTargetException e) {
                // Bukkit logs a failing handler and goes on to the rest; this stub throws and
                // stops.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + h[0], e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
