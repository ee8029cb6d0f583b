// Stand-in for com's CropsNHBlockTextures: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

public class CropsNHBlockTextures {
}
