/*
 * Attaches a side-keyed map of copied wireless links to each matter manipulator pending block, so
 * the links travel with the block from analysis to placement. The map is filled from the tile
 * entity when analyze returns and cleared when reset starts. A clone is given the same map, and
 * after transform the map is replaced by what WirelessCopiedLinks.rotate returns. After apply, the
 * map goes to WirelessCopiedLinks.pasted together with the placing player and the tile entity. The
 * accessor pair fulfils IWirelessCopiedLink, so other code reaches the map by casting a
 * PendingBlock to that interface.
 */
package com.evrerio.gtnl.mixins.late.matterManipulator;

import com.recursive_pineapple.matter_manipulator.common.building.BlockAnalyzer;
import com.recursive_pineapple.matter_manipulator.common.building.PendingBlock;
import com.recursive_pineapple.matter_manipulator.common.items.manipulator.Transform;
import com.evrerio.gtnl.common.wireless.IWirelessCopiedLink;
import com.evrerio.gtnl.common.wireless.WirelessCopiedLinks;

import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Manipulator build/move支持
 */
@Mixin(value = PendingBlock.class, remap = false)
public abstract class MixinPendingBlockWireless implements IWirelessCopiedLink {

    /**
     * Transient, so Java serialization skips it; it is null until analyze runs and again after
     * reset.
     */
    @Unique
    private transient Map<ForgeDirection, WirelessCopiedLinks.CopiedLink> gtnl$copiedLinks;

    @Override
    public Map<ForgeDirection, WirelessCopiedLinks.CopiedLink> gtnl$copiedLinks() {
        return gtnl$copiedLinks;
    }

    @Override
    public void gtnl$setCopiedLinks(Map<ForgeDirection, WirelessCopiedLinks.CopiedLink> links) {
        gtnl$copiedLinks = links;
    }

    @Inject(method = "analyze", at = @At("RETURN"))
    private void gtnl$captureLinks(TileEntity te, int flags, CallbackInfoReturnable<PendingBlock> cir) {
        // Runs at return, so capture sees the tile entity analyze was given, and it replaces any
        // earlier map.
        gtnl$copiedLinks = WirelessCopiedLinks.capture(te);
    }

    @Inject(method = "reset", at = @At("HEAD"))
    private void gtnl$resetLinks(CallbackInfoReturnable<PendingBlock> cir) {
        // Runs before reset's own body, so a reused block cannot carry links from its previous
        // analysis.
        gtnl$copiedLinks = null;
    }

    /**
     * The clone receives this same map reference through the setter, with no copy made here; the
     * cast holds because this mixin adds the interface to every PendingBlock.
     */
    @Inject(method = "clone()Lcom/recursive_pineapple/matter_manipulator/common/building/PendingBlock;", at = @At("RETURN"))
    private void gtnl$cloneLinks(CallbackInfoReturnable<PendingBlock> cir) {
        ((IWirelessCopiedLink) cir.getReturnValue()).gtnl$setCopiedLinks(gtnl$copiedLinks);
    }

    @Inject(method = "transform(Lcom/recursive_pineapple/matter_manipulator/common/items/manipulator/Transform;)V", at = @At("RETURN"))
    private void gtnl$rotateLinks(Transform tr, CallbackInfo ci) {
        // The transform's apply is passed as a method reference, so rotate rebuilds the map under
        // the same transform the block has just received.
        gtnl$copiedLinks = WirelessCopiedLinks.rotate(gtnl$copiedLinks, tr::apply);
    }

    @Inject(method = "apply", at = @At("RETURN"))
    private void gtnl$restoreLinks(BlockAnalyzer.IBlockApplyContext ctx, World world,
        CallbackInfoReturnable<Boolean> cir) {
        // Runs whatever apply returned, and the map may be null if analyze never filled it.
        WirelessCopiedLinks.pasted(ctx.getRealPlayer(), ctx.getTileEntity(), gtnl$copiedLinks);
    }
}
