package net.crafti.common.modules.modules.customcrops.crop.loot;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's custom crops module: the loot of a crop. */
public class CropLoot {

    private final ItemStack item;

    public CropLoot(ItemStack item) {
        this.item = item;
    }

    public int getAmount() {
        return item.getAmount();
    }
}
