package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority, called from first to last. */
public enum EventPriority {
    NORMAL, HIGH
}
