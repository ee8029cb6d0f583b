// Stand-in for GTNHLib's NumberFormatUtil: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util.numberformatting;

public class NumberFormatUtil {
}
