package net.crafti.common.customenchant;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the maker's library: a custom enchant, as its enchant handler and items use it. */
public interface CustomEnchant {

    String getName();

    int getMaxLevel();

    CustomEnchantTier getTier();

    boolean isEnabled();

    String getColor();

    String getNoSpaceName();

    String getEnchantLore(int level);

    String getBookDisplayName(CustomEnchantTier tier, int level);

    ItemStack makeEnchantmentBook(CustomEnchantTier tier, int level, int success, int destroy);

    boolean hasEnchantment(ItemStack item);

    boolean containsEnchantment(String lore, boolean loreIsStripped);

    default boolean containsEnchantment(String lore) {
        return containsEnchantment(lore, false);
    }

    ItemStack enchant(int level, ItemStack item);

    int getLevel(ItemStack item);

    int getLevel(String line, boolean loreIsStripped);

    boolean isEnchantmentItem(String strippedDisplayName);

    boolean acceptsItem(ItemStack item);

    ItemStack removeEnchantment(ItemStack item);
}
