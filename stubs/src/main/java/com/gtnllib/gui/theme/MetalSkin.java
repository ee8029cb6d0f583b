// Stand-in for the gtnllib library's MetalSkin: only what this mod calls.
package com.gtnllib.gui.theme;

import net.minecraft.util.ResourceLocation;

public record MetalSkin(ResourceLocation texture) {

    public static final MetalSkin SKIN = new MetalSkin(new ResourceLocation("gtnllib", "textures/gui/metal.png"));
}
