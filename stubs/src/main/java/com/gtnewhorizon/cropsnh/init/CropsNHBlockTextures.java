// Stand-in for CropsNH's CropsNHBlockTextures: only what this mod calls.
package com.gtnewhorizon.cropsnh.init;

import gregtech.api.interfaces.IIconContainer;

public final class CropsNHBlockTextures {

    public static IIconContainer OVERLAY_FRONT_CROP_BREEDER;
    public static IIconContainer OVERLAY_FRONT_CROP_BREEDER_ACTIVE;

    private CropsNHBlockTextures() {}
}
