/*
 * Acts as PartInterface except on right-click. There a non-sneaking player opens the super
 * interface GUI, which GTNLGuiHandler opens on the server.
 */
package com.evrerio.gtnl.common.part;

import appeng.parts.misc.PartInterface;
import appeng.util.Platform;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.utils.enums.GuiType;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Vec3;

/**
 * Part form of the super interface; the full-block form is TileEntitySuperInterface.
 */
public class PartSuperInterface extends PartInterface {

    public PartSuperInterface(ItemStack is) {
        super(is);
    }

    @Override
    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        // Sneak-clicks return false, so this part does not handle them.
        if (player.func_70093_af()) {
            return false;
        }
        // The client only reports the click as handled; the server opens the GUI.
        if (Platform.isClient()) {
            return true;
        }
        GTNLGuiHandler.openGui(player, GuiType.SuperInterfaceGUI, this.getSide(), this.getHost().getTile());
        return true;
    }
}
