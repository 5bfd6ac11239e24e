package net.crafti.common.utils.menu;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.crafti.common.utils.Util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's library: a chest menu whose clicks and close go to its handlers. */
public class CraftiMenu<T> {

    private static final Map<Inventory, CraftiMenu<?>> openMenus = new HashMap<>();
    private final Inventory inventory;
    private Consumer<InventoryClickEvent> clickHandler;
    private Consumer<InventoryCloseEvent> instantCloseHandler;

    public CraftiMenu(String title, int rows) {
        this.inventory = new Inventory(Util.color(title), rows * 9);
    }

    public void setItem(int slot, ItemStack item) {
        inventory.setItem(slot, item);
    }

    public void setClickHandler(Consumer<InventoryClickEvent> clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setInstantCloseHandler(Consumer<InventoryCloseEvent> instantCloseHandler) {
        this.instantCloseHandler = instantCloseHandler;
    }

    public void open(Player player) {
        openMenus.put(inventory, this);
        player.openInventory(inventory);
    }

    /** Passes the clicks in an open menu, and its closing, to the menu's handlers. */
    public static class Handler implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent e) {
            CraftiMenu<?> menu = openMenus.get(e.getInventory());
            if (menu != null && menu.clickHandler != null) menu.clickHandler.accept(e);
        }

        @EventHandler
        public void onClose(InventoryCloseEvent e) {
            CraftiMenu<?> menu = openMenus.remove(e.getInventory());
            if (menu != null && menu.instantCloseHandler != null) menu.instantCloseHandler.accept(e);
        }
    }
}
