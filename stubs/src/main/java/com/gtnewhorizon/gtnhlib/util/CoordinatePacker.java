// Stand-in for GTNHLib's CoordinatePacker: only what this mod calls.
package com.gtnewhorizon.gtnhlib.util;

public class CoordinatePacker {
}
