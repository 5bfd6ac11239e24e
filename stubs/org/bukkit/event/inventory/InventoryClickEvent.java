package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit 1.8's InventoryClickEvent: raw slots below the top inventory's size are in
 * it, the rest in the player's inventory.
 */
public class InventoryClickEvent extends Event implements Cancellable {

    private final Inventory top;
    private final Inventory bottom;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(Inventory top, Inventory bottom, int rawSlot) {
        this.top = top;
        this.bottom = bottom;
        this.rawSlot = rawSlot;
    }

    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        // A raw slot below zero, as for a click outside the window, gives null in Bukkit but the
        // top inventory here.
        return rawSlot < top.getSize() ? top : bottom;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory().getItem(getSlot());
    }

    public void setCurrentItem(ItemStack item) {
        getClickedInventory().setItem(getSlot(), item);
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
