// Stand-in for com's CropsNHUtils: only what this mod calls.
package com.gtnewhorizon.cropsnh.utility;

public class CropsNHUtils {
}
