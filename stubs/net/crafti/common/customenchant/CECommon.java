package net.crafti.common.customenchant;

import java.util.regex.Pattern;

import net.crafti.common.utils.Roman;
import net.crafti.common.utils.Util;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the maker's library: finds an enchant's line (its name, a space and a roman level)
 * in lore and reads its level, bounded by the max level; 0 when absent.
 */
public final class CECommon {

    private CECommon() {
    }

    public static boolean containsEnchantment(String line, boolean loreIsStripped, String name) {
        return line != null && plain(line, loreIsStripped).matches(Pattern.quote(name) + " [IVXLCDM]+");
    }

    public static int getLevel(String line, boolean loreIsStripped, String name, int maxLevel) {
        if (!containsEnchantment(line, loreIsStripped, name)) return 0;
        return Math.min(maxLevel, Roman.toInt(plain(line, loreIsStripped).substring(name.length() + 1)));
    }

    public static int getLevel(ItemStack item, String name, int maxLevel) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasLore()) return 0;
        for (String line : item.getItemMeta().getLore()) {
            if (containsEnchantment(line, false, name)) return getLevel(line, false, name, maxLevel);
        }
        return 0;
    }

    private static String plain(String line, boolean loreIsStripped) {
        return (loreIsStripped ? line : Util.strip(line)).trim();
    }
}
