package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit 1.8's Block: its type, data and the drops it keeps.
 */
public interface Block {

    Material getType();

    void setType(Material type);

    byte getData();

    Collection<ItemStack> getDrops();

    World getWorld();

    Location getLocation();
}
