// Stand-in for ModularUI 1's ModularGui: only what this mod calls.
package com.gtnewhorizons.modularui.common.internal.wrapper;

import net.minecraft.client.gui.inventory.GuiContainer;

public class ModularGui extends GuiContainer {

    public ModularGui(ModularUIContainer container) {
        super(container);
    }

    public boolean shouldRenderOurTooltip() {
        return field_147006_u == null;
    }
}
