/*
 * Reports each part placed on an AE2 cable bus to WirelessAutoConnect, passing the player, the
 * bus's tile, the side that was filled and the part now on that side.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.wireless;

import appeng.api.parts.IPart;
import appeng.parts.CableBusContainer;

import com.evrerio.gtnl.common.wireless.WirelessAutoConnect;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CableBusContainer.class, remap = false)
public abstract class MixinWirelessPartPlacement {

    @Shadow
    public abstract TileEntity getTile();

    @Shadow
    public abstract IPart getPart(ForgeDirection side);

    /**
     * Injected at RETURN so the side chosen by addPart is known; a null return means no part was
     * added.
     */
    @Inject(method = "addPart", at = @At("RETURN"))
    private void gtnl$placedPart(ItemStack stack, ForgeDirection side, EntityPlayer player,
        CallbackInfoReturnable<ForgeDirection> cir) {
        final ForgeDirection added = cir.getReturnValue();

        // Skips placements with no player, those where the flag read through the player's fields
        // is set, and failed adds.
        if (player == null || player.field_70170_p.field_72995_K || added == null) return;

        WirelessAutoConnect.placedPart(player, getTile(), added, getPart(added));
    }
}
