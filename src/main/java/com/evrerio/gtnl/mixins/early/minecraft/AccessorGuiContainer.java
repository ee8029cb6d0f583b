package com.evrerio.gtnl.mixins.early.minecraft;

import net.minecraft.client.gui.inventory.GuiContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read-only access to the container screen's position and height fields.
 */
@Mixin(GuiContainer.class)
public interface AccessorGuiContainer {

    @Accessor("field_147003_i")
    int gtnl$getGuiLeft();

    @Accessor("field_147009_r")
    int gtnl$getGuiTop();

    @Accessor("field_147000_g")
    int gtnl$getYSize();
}
