package org.bukkit.enchantments;

/**
 * Stand-in for Bukkit 1.8's vanilla enchantments, with their vanilla max levels.
 */
public enum Enchantment {
    PROTECTION_ENVIRONMENTAL(4), DAMAGE_ALL(5), FIRE_ASPECT(2), DIG_SPEED(5), DURABILITY(3), LOOT_BONUS_BLOCKS(3);

    private final int maxLevel;

    Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
