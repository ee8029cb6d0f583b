// Stand-in for com's CropsNHBlocks: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

public class CropsNHBlocks {
}
