// Stand-in for ModularUI 1's UITexture: only what this mod calls.
package com.gtnewhorizons.modularui.api.drawable;

import net.minecraft.util.ResourceLocation;

/**
 * Draws nothing here, unlike ModularUI's UITexture, which renders its image.
 */
public class UITexture implements IDrawable {

    public final ResourceLocation location;
    public final float u0, v0, u1, v1;

    public UITexture(ResourceLocation location, float u0, float v0, float u1, float v1) {
        this.location = location;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public static UITexture fullImage(String mod, String path) {
        return new UITexture(new ResourceLocation(mod, "textures/" + path + ".png"), 0, 0, 1, 1);
    }
}
