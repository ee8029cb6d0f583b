// Stand-in for com's CropsNHFluids: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

public class CropsNHFluids {
}
