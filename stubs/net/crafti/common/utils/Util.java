package net.crafti.common.utils;

import java.util.Locale;

/** Stand-in for the maker's library: colour codes and number formats. */
public final class Util {

    private Util() {
    }

    /** Turns '&' colour codes into the section-sign codes that chat shows. */
    public static String color(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public static String strip(String text) {
        return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
    }

    public static String format(int number) {
        return String.format(Locale.US, "%,d", number);
    }
}
