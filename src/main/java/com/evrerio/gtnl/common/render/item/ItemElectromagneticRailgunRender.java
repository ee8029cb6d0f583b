package com.evrerio.gtnl.common.render.item;

import com.evrerio.gtnl.common.item.items.equipment.ElectromagneticRailgun;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.ItemRenderer;

@SideOnly(Side.CLIENT)
public class ItemElectromagneticRailgunRender {

    /**
     * Whether the first-person renderer skips its equip reset, so the railgun stays raised while it
     * is held. Other renderer instances are never held back.
     */
    public static boolean keepsRaised(ItemRenderer self, ItemRenderer view, EntityClientPlayerMP player) {
        return self == view && player != null && ElectromagneticRailgun.isHeld(player);
    }
}
