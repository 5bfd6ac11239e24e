package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit 1.8's World: only what the plug-in calls.
 */
public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    void dropItemNaturally(Location location, ItemStack item);

    void strikeLightning(Location location);
}
