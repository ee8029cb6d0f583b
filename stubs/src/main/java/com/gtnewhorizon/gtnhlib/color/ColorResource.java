// Stand-in for GTNHLib's ColorResource: only what this mod calls.
package com.gtnewhorizon.gtnhlib.color;

public class ColorResource {
}
