/*
 * Hooks the NetworkManager's packet processing so that, before each received packet is given to
 * its handler, RemoteDeviceSessions can close any remote device session of that connection's
 * player that is no longer valid.
 */
package com.evrerio.gtnl.mixins.early.appliedEnergistics.wireless;

import com.evrerio.gtnl.common.wireless.remote.RemoteDeviceSessions;

import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A remote device session that is no longer valid closes before the next packet of its player is handled. */
@Mixin(value = NetworkManager.class, remap = false)
public abstract class MixinNetworkManagerRemoteDevice {

    /**
     * The connection's current packet handler, shadowed so it can be passed to the session check.
     */
    @Shadow
    private INetHandler field_150744_m;

    /**
     * Injected just before every call that hands a packet to its handler, so the check runs once
     * per packet.
     */
    @Inject(
        method = "func_74428_b",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/network/Packet;func_148833_a(Lnet/minecraft/network/INetHandler;)V"))
    private void gtnl$checkRemoteDevice(CallbackInfo ci) {
        RemoteDeviceSessions.beforePacket(field_150744_m);
    }
}
