/*
 * Attaches one EyeOfHarmonyLink to each Eye of Harmony machine and forwards the machine's
 * lifecycle to it. Server-side post-ticks and finished recipes drive the link, and right-clicks
 * may be consumed by it. Removal unregisters the link, Waila data and tooltip lines come from it,
 * and its state is saved and loaded with the machine's NBT. Only the tick and right-click hooks
 * check for the server side; the others run wherever the machine's methods run.
 */
package com.evrerio.gtnl.mixins.late.gregtech;

import com.evrerio.gtnl.common.machine.eyeofharmony.EyeOfHarmonyLink;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import java.util.List;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tectech.thing.metaTileEntity.multi.MTEEyeOfHarmony;

/**
 * Gives the Eye of Harmony its link to an Eye of Harmony Injector (EyeOfHarmonyLink).
 */
@Mixin(value = MTEEyeOfHarmony.class, remap = false)
public abstract class MixinMTEEyeOfHarmony {

    /**
     * The field is final, so the object is never replaced and saved state always loads into the
     * same link the tick and click hooks use.
     */
    @Unique
    private final EyeOfHarmonyLink gtnl$link = new EyeOfHarmonyLink();

    @Unique
    private MTEEyeOfHarmony gtnl$self() {
        // The cast goes through Object because the mixin class is not a subtype of MTEEyeOfHarmony
        // at compile time.
        return (MTEEyeOfHarmony) (Object) this;
    }

    @Inject(method = "onPostTick", at = @At("TAIL"))
    private void gtnl$onPostTick(IGregTechTileEntity base, long tick, CallbackInfo ci) {
        // Injected at TAIL, so the link runs after the machine's own post-tick logic for the same
        // tick number.
        if (base.isServerSide()) gtnl$link.onPostTick(gtnl$self(), tick);
    }

    @Inject(method = "outputAfterRecipe", at = @At("TAIL"))
    private void gtnl$onRecipeDone(CallbackInfo ci) {
        gtnl$link.onRecipeDone();
    }

    /**
     * A data stick tagged by an injector links the Eye on the server; other clicks go on as before.
     */
    @Inject(method = "onRightclick", at = @At("HEAD"), cancellable = true)
    private void gtnl$onRightclick(IGregTechTileEntity base, EntityPlayer player, CallbackInfoReturnable<Boolean> cir) {
        // A true result ends the click with true. A false result from tryLinkDataStick, or any
        // client-side click, lets the machine handle it.
        if (base.isServerSide() && gtnl$link.tryLinkDataStick(gtnl$self(), player)) cir.setReturnValue(true);
    }

    /** A removed Eye leaves its injector's linked units. */
    @Inject(method = "onRemoval", at = @At("HEAD"))
    private void gtnl$onRemoval(CallbackInfo ci) {
        // Runs before the machine's own removal code.
        gtnl$link.unregisterFrom(gtnl$self());
    }

    @Inject(method = "getWailaNBTData", at = @At("RETURN"))
    private void gtnl$wailaData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z, CallbackInfoReturnable<NBTTagCompound> cir) {
        // Writes into the tag the machine already filled, so the Waila client gets the machine's
        // data and the link's data in one compound.
        gtnl$link.writeWailaData(cir.getReturnValue());
    }

    @Inject(method = "getWailaBody", at = @At("TAIL"))
    private void gtnl$wailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config, CallbackInfo ci) {
        // Static, so the tooltip is built only from the NBT the accessor received, not from any
        // link object on this side.
        EyeOfHarmonyLink.addWailaBody(accessor.getNBTData(), currenttip);
    }

    @Inject(method = "saveNBTData", at = @At("TAIL"))
    private void gtnl$save(NBTTagCompound nbt, CallbackInfo ci) {
        // The link writes into the same compound as the machine, after the machine's own data has
        // been written.
        gtnl$link.save(nbt);
    }

    @Inject(method = "loadNBTData", at = @At("TAIL"))
    private void gtnl$load(NBTTagCompound nbt, CallbackInfo ci) {
        // Loaded after the machine's own data, from the same compound the save hook wrote to.
        gtnl$link.load(nbt);
    }
}
