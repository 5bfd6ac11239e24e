package org.bukkit.event.block;

/** Stand-in for Bukkit 1.8's Action. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
