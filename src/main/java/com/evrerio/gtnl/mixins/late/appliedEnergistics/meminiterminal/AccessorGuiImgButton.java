/*
 * Invoker over GuiImgButton's getIconIndex. It is looked up without remapping because the name
 * belongs to AE2.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.meminiterminal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

import appeng.client.gui.widgets.GuiImgButton;

@Mixin(GuiImgButton.class)
public interface AccessorGuiImgButton {

    @Invoker(value = "getIconIndex", remap = false)
    int gtnl$getIconIndex();
}
