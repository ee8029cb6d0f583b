/*
 * Gives every tile entity a lazily created NBT compound for wireless data that is reloaded after
 * the tile's own NBT read and written back after its NBT write. On validate, a tile carrying
 * frequency data is registered with the frequency registry, any other tile is reported as a
 * controller change, and a tile with saved links has them restored; invalidate always reports a
 * controller change.
 */
package com.evrerio.gtnl.mixins.early.appliedEnergistics.wireless;

import com.evrerio.gtnl.common.wireless.IWirelessTileData;
import com.evrerio.gtnl.common.wireless.WirelessFrequencies;
import com.evrerio.gtnl.common.wireless.WirelessLinkPersistence;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TileEntity.class)
public class MixinWirelessTileData implements IWirelessTileData {

    @Unique
    private NBTTagCompound gtnl$wirelessData;

    /**
     * Creating the compound only on first access lets the checks below treat a null field as no
     * data without allocating one for every tile.
     */
    @Override
    public NBTTagCompound gtnl$wirelessData() {
        if (gtnl$wirelessData == null) {
            gtnl$wirelessData = new NBTTagCompound();
        }

        return gtnl$wirelessData;
    }

    /**
     * True only when a compound is stored under the links key, so an empty compound made by the
     * getter counts as no data.
     */
    @Override
    public boolean gtnl$hasWirelessData() {
        return gtnl$wirelessData != null && gtnl$wirelessData.func_150297_b("GTNLWirelessLinks", 10);
    }

    @Override
    public boolean gtnl$hasFrequencyData() {
        return gtnl$wirelessData != null && gtnl$wirelessData.func_150297_b("GTNLWirelessFrequency", 10);
    }

    @Inject(method = "readFromNBT", at = @At("RETURN"))
    private void gtnl$readWireless(NBTTagCompound data, CallbackInfo ci) {
        gtnl$wirelessData = IWirelessTileData.load(data);
    }

    @Inject(method = "validate", at = @At("RETURN"))
    private void gtnl$placedWireless(CallbackInfo ci) {
        var tile = (TileEntity) (Object) this;

        if (gtnl$hasFrequencyData()) {
            WirelessFrequencies.register(tile);
        } else {
            WirelessFrequencies.controllerChanged(tile);
        }

        if (gtnl$hasWirelessData()) {
            WirelessLinkPersistence.placed(tile);
        }
    }

    /**
     * Invalidation does not check for frequency data, so every removed tile is reported.
     */
    @Inject(method = "invalidate", at = @At("RETURN"))
    private void gtnl$removedWireless(CallbackInfo ci) {
        WirelessFrequencies.controllerChanged((TileEntity) (Object) this);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"))
    private void gtnl$writeWireless(NBTTagCompound data, CallbackInfo ci) {
        IWirelessTileData.save(gtnl$wirelessData, data);
    }
}
