/*
 * Hooks the head of InventoryHandler.openGui and hands the player, world, position and screen type
 * to AE2FCRemoteDeviceGui.openInSession. When that call returns true, the original opening is
 * cancelled.
 */
package com.evrerio.gtnl.mixins.late.aeFluidCraft;

import com.evrerio.gtnl.common.wireless.remote.AE2FCRemoteDeviceGui;
import com.glodblock.github.inventory.InventoryHandler;
import com.glodblock.github.util.BlockPos;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A fluid-crafting screen opened from inside a remote device session stays in that session. */
@Mixin(value = InventoryHandler.class, remap = false)
public abstract class MixinInventoryHandlerRemoteDevice {

    @Inject(method = "openGui", at = @At("HEAD"), cancellable = true)
    private static void gtnl$openInSession(EntityPlayer player, World world, BlockPos pos, ForgeDirection face,
        Object guiType, CallbackInfo ci) {
        // A false result leaves openGui to run unchanged, so screens opened outside a session
        // behave as before. The face argument is not passed on.
        if (AE2FCRemoteDeviceGui.openInSession(player, world, pos, guiType)) ci.cancel();
    }
}
