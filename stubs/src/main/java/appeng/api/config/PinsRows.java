// Stand-in for AE2's PinsRows (GTNH fork): rows of nine pin slots.
package appeng.api.config;

public enum PinsRows {

    DISABLED, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN, TWELVE, THIRTEEN, FOURTEEN, FIFTEEN,
    SIXTEEN;

    public int getSlotCount() {
        return ordinal() * 9;
    }

    public static PinsRows fromOrdinal(int ordinal) {
        PinsRows[] values = values();
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }
}
