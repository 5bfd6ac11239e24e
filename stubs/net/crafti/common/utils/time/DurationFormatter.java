package net.crafti.common.utils.time;

/** Stand-in for the maker's library: durations in words, such as "1 hour 5 minutes". */
public enum DurationFormatter {
    LONG;

    private static final long[] UNITS = {86_400_000L, 3_600_000L, 60_000L, 1000L};
    private static final String[] NAMES = {"day", "hour", "minute", "second"};

    public String formatMillis(long millis) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < UNITS.length; i++) {
            long count = millis / UNITS[i];
            millis %= UNITS[i];
            if (count > 0) out.append(out.length() > 0 ? " " : "").append(count).append(' ').append(NAMES[i]).append(count == 1 ? "" : "s");
        }
        return out.length() == 0 ? "0 seconds" : out.toString();
    }
}
