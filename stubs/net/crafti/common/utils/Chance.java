package net.crafti.common.utils;

import java.util.Random;

/** Stand-in for the maker's library: random rolls. */
public final class Chance {

    private static final Random RANDOM = new Random();

    private Chance() {
    }

    /** 1 in n; certain when n is 1 or less. */
    public static boolean randomPicker(int n) {
        return n <= 1 || RANDOM.nextInt(n) == 0;
    }

    /** a in b. */
    public static boolean randomPicker(int a, int b) {
        return RANDOM.nextInt(b) < a;
    }

    /** percent in 100. */
    public static boolean chance(double percent) {
        return RANDOM.nextDouble() * 100 < percent;
    }

    public static boolean countChance(int percent) {
        return chance(percent);
    }

    /** A whole number from a to b. */
    public static int percentPick(int a, int b) {
        return a + RANDOM.nextInt(b - a + 1);
    }
}
