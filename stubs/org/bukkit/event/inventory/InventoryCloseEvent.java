/*
 * Carries only the closed inventory, unlike Bukkit's event, which wraps an InventoryView and also
 * gives the closing player.
 */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit 1.8's InventoryCloseEvent. */
public class InventoryCloseEvent extends Event {

    private final Inventory inventory;

    public InventoryCloseEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
