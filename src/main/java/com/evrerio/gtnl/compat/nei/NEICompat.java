/*
 * On the client during pre-init, adds the mod's tooltip and input handlers to NEI's container
 * screens. It also binds the dire pattern encoder overlay to recipes under the "extreme" overlay
 * identifier.
 */
package com.evrerio.gtnl.compat.nei;

import codechicken.nei.api.API;
import codechicken.nei.guihook.GuiContainerManager;

import com.evrerio.gtnl.client.GTNLInputHandler;
import com.evrerio.gtnl.client.GTNLTooltipManager;
import com.evrerio.gtnl.client.gui.GuiDirePatternEncoder;
import com.evrerio.gtnl.compat.IModCompat;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

public class NEICompat implements IModCompat {

    @Override
    @SideOnly(Side.CLIENT)
    public void clientPreInit() {
        // Register tooltip handler
        GuiContainerManager.addTooltipHandler(new GTNLTooltipManager());

        // Register input handler
        GuiContainerManager.addInputHandler(GTNLInputHandler.INSTANCE);

        // Avaritia's extreme crafting recipes go into the dire pattern encoder's grid
        API.registerGuiOverlayHandler(GuiDirePatternEncoder.class, new DirePatternOverlayHandler(), "extreme");
    }
}
