package org.bukkit.enchantments;

/**
 * Stand-in for Bukkit 1.8's vanilla enchantments, with their vanilla max levels.
 */
public enum Enchantment {
    DAMAGE_ALL(5), FIRE_ASPECT(2), DURABILITY(3), LOOT_BONUS_BLOCKS(3);

    private final int maxLevel;

    Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
