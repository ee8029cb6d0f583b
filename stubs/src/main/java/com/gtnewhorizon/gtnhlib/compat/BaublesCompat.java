// Stand-in for GTNHLib's BaublesCompat: only what this mod calls.
package com.gtnewhorizon.gtnhlib.compat;

public class BaublesCompat {
}
