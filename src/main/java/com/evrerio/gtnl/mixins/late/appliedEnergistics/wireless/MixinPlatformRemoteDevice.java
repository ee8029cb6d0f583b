/*
 * Hooks the head of AE2's Platform.openGUI and passes the player, tile, side and GuiBridge to
 * AE2RemoteDeviceGui.openInSession. When that returns true, the normal opening is cancelled;
 * otherwise AE2 opens the screen itself. The slot argument is captured only to match the
 * signature.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.wireless;

import appeng.core.sync.GuiBridge;
import appeng.util.Platform;

import com.evrerio.gtnl.common.wireless.remote.AE2RemoteDeviceGui;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** An AE2 screen opened from inside a remote device session stays in that session. */
@Mixin(value = Platform.class, remap = false)
public abstract class MixinPlatformRemoteDevice {

    @Inject(method = "openGUI", at = @At("HEAD"), cancellable = true)
    private static void gtnl$openInSession(EntityPlayer player, TileEntity tile, ForgeDirection side, GuiBridge bridge,
        int slot, CallbackInfo ci) {
        if (AE2RemoteDeviceGui.openInSession(player, tile, side, bridge)) ci.cancel();
    }
}
