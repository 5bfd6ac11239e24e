package org.bukkit.inventory;

/** Stand-in for Bukkit 1.8's EntityEquipment: the armor an entity wears. */
public interface EntityEquipment {

    /** Boots, leggings, chestplate and helmet, in that order; null where nothing is worn. */
    ItemStack[] getArmorContents();
}
