/*
 * Hooks a single data provider into Waila for GregTech machines. On the server it copies a
 * machine's chance bonus into the tooltip NBT, and on the client it turns that NBT back into one
 * tooltip line. init hands Waila's registrar instance to callbackRegister, which registers the
 * same provider object for both halves.
 */
package com.evrerio.gtnl.compat.waila;

import com.evrerio.gtnl.compat.IModCompat;
import com.evrerio.gtnl.compat.overpowered.RecipeOutputChance;

import gregtech.api.metatileentity.BaseMetaTileEntity;

import java.util.List;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.IWailaDataProvider;
import mcp.mobius.waila.api.IWailaRegistrar;
import mcp.mobius.waila.api.impl.ModuleRegistrar;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Started by CompatLoader only while Waila is present.
 */
public class WailaLoader implements IModCompat {

    @Override
    public void init() {
        callbackRegister(ModuleRegistrar.instance());
    }

    /** GregTech machines carry the voltage chance bonus from the server to the looking player's tooltip. */
    public static void callbackRegister(IWailaRegistrar registrar) {
        // One instance serves both registrations, so the writing and reading sides must agree on
        // the NBT layout that RecipeOutputChance keeps.
        ChanceBonusProvider provider = new ChanceBonusProvider();
        registrar.registerNBTProvider(provider, BaseMetaTileEntity.class);
        registrar.registerBodyProvider(provider, BaseMetaTileEntity.class);
    }

    public static class ChanceBonusProvider implements IWailaDataProvider {

        @Override
        public List<String> getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
            IWailaConfigHandler config) {
            RecipeOutputChance.Bonus bonus = RecipeOutputChance.readWaila(accessor.getNBTData());
            // Adds at most one line, and only when a bonus could be read from the server's data;
            // the given list is changed in place and returned.
            if (bonus != null) currenttip.add(RecipeOutputChance.describe(bonus));
            return currenttip;
        }

        @Override
        public NBTTagCompound getNBTData(EntityPlayerMP player, TileEntity te, NBTTagCompound tag, World world, int x,
            int y, int z) {
            // When the feature is off, the tag goes back untouched, so the client finds no bonus
            // to show.
            if (!RecipeOutputChance.enabled()) return tag;
            RecipeOutputChance.Bonus bonus = RecipeOutputChance.bonusOf(te);
            if (bonus != null) RecipeOutputChance.writeWaila(tag, bonus);
            return tag;
        }
    }
}
