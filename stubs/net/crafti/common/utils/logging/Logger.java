package net.crafti.common.utils.logging;

/** Stand-in for the maker's library: the debug log, to standard output. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        System.out.println("[DEBUG] " + message);
    }
}
