package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Bukkit 1.8's PlayerDeathEvent. */
public class PlayerDeathEvent extends Event {

    /**
     * No drops or death message here.
     */
    private final Player player;

    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
