package org.bukkit.event;

import org.bukkit.Bukkit;

/**
 * Stand-in for Bukkit's Event. Handlers are found by their parameter type, so no handler lists are
 * kept. callEvent fires it and tells whether it went through.
 */
public abstract class Event {

    public boolean callEvent() {
        Bukkit.getPluginManager().callEvent(this);
        return !(this instanceof Cancellable) || !((Cancellable) this).isCancelled();
    }
}
