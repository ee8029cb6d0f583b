/*
 * Lets other code call GuiScreen.drawHoveringText by casting a screen to this interface; such
 * calls still pass through HEAD injections on that method, including the floating-window deferral.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GuiScreen.class)
public interface AccessorGuiScreen {

    @Invoker(value = "drawHoveringText", remap = false)
    void gtnl$drawHoveringText(List<?> textLines, int x, int y, FontRenderer font);
}
