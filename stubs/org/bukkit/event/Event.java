package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event. Handlers are found by their parameter type, so no handler lists are
 * kept.
 */
public abstract class Event {
}
