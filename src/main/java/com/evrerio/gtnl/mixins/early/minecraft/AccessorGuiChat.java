package com.evrerio.gtnl.mixins.early.minecraft;

import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the text box of the open chat screen.
 */
@Mixin(value = GuiChat.class, remap = true)
public interface AccessorGuiChat {

    @Accessor("field_146415_a")
    GuiTextField getInputField();
}
