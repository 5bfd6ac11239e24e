package net.crafti.common.customenchant.config;

import net.crafti.common.Core;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's library: limits on how many custom enchants an item may carry. */
public final class EnchantLimit {

    private EnchantLimit() {
    }

    /** True when the item carries more custom enchants than the config's Limits.Magician allows. */
    public static boolean enchantmentLimitMagician(ItemStack item) {
        int limit = Core.getEnchantHandler().getConfig().getInt("Limits.Magician");
        return Core.getEnchantHandler().getEnchants().stream().filter(e -> e.hasEnchantment(item)).count() > limit;
    }
}
