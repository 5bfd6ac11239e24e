package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit 1.8's PlayerItemDamageEvent: an item of a player is about to wear. */
public class PlayerItemDamageEvent extends Event implements Cancellable {

    private final Player player;
    /**
     * Unlike Bukkit's, this stub has no damage amount to read or change.
     */
    private final ItemStack item;
    private boolean cancelled;

    public PlayerItemDamageEvent(Player player, ItemStack item) {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
