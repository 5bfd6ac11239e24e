package net.crafti.common.utils;

import org.bukkit.entity.Player;

/** Stand-in for the maker's library: a player's exp from level and progress, by the vanilla 1.8 formula. */
public final class EXP {

    private EXP() {
    }

    private static int toNextLevel(int level) {
        return level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
    }

    public static int getTotalExperience(Player player) {
        int total = 0;
        for (int level = 0; level < player.getLevel(); level++) total += toNextLevel(level);
        return total + Math.round(player.getExp() * toNextLevel(player.getLevel()));
    }

    /** Lowers level and progress by that much exp, down to none. */
    public static void takeExp(Player player, int amount) {
        int left = Math.max(0, getTotalExperience(player) - amount), level = 0;
        while (left >= toNextLevel(level)) left -= toNextLevel(level++);
        player.setLevel(level);
        player.setExp((float) left / toNextLevel(level));
    }
}
