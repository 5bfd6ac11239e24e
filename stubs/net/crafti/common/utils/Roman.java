package net.crafti.common.utils;

/** Stand-in for the maker's library: roman numerals. */
public final class Roman {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private Roman() {
    }

    public static String numeralOf(int number) {
        StringBuilder numeral = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            for (; number >= VALUES[i]; number -= VALUES[i]) numeral.append(NUMERALS[i]);
        }
        return numeral.toString();
    }

    public static int toInt(String numeral) {
        int number = 0, at = 0;
        for (int i = 0; i < VALUES.length; i++) {
            for (; numeral.startsWith(NUMERALS[i], at); at += NUMERALS[i].length()) number += VALUES[i];
        }
        return number;
    }
}
