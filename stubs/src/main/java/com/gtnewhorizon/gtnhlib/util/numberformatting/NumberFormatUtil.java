// Stand-in for GTNHLib's NumberFormatUtil: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util.numberformatting;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class NumberFormatUtil {

    private NumberFormatUtil() {}

    private static DecimalFormat format() {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static String formatNumber(long value) {
        return format().format(value);
    }

    public static String formatNumber(double value) {
        return format().format(value);
    }

    public static String formatNumber(BigInteger value) {
        return format().format(value);
    }
}
