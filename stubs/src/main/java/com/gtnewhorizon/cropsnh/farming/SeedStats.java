// Stand-in for com's SeedStats: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming;

public class SeedStats {
}
