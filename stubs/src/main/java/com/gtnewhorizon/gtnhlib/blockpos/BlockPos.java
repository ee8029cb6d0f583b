// Stand-in for GTNHLib's BlockPos: only what this mod calls.
package com.gtnewhorizon.gtnhlib.blockpos;

public class BlockPos {
}
