// Stand-in for com's CropRegistry: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.registries;

public class CropRegistry {
}
