package org.bukkit.inventory;

import java.util.HashMap;

/** Stand-in for Bukkit 1.8's Inventory: a named row of slots. */
public class Inventory {

    private final String name;
    private final ItemStack[] contents;

    public Inventory(String name, int size) {
        this.name = name;
        this.contents = new ItemStack[size];
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Puts each item in the first empty slot and returns, by argument index, those that found none. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot == -1) leftover.put(i, items[i]);
            else contents[slot] = items[i];
        }
        return leftover;
    }

    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null || contents[i].getType() == org.bukkit.Material.AIR) return i;
        }
        return -1;
    }
}
