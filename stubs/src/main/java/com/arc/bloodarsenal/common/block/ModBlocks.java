// Stand-in for com's ModBlocks: only what this mod calls.
package com.arc.bloodarsenal.common.block;

public class ModBlocks {
}
