/*
 * Wraps AE2 Fluid Crafting item checks and a GUI call behind a mod-loaded test, so callers can use
 * them when that mod is absent. Each public method tests Mods.AE2FluidCraft.isModLoaded() before
 * calling a private @Optional.Method helper, and only those helpers name classes from the mod.
 * fluidIn builds on isFluidItem, so it returns a FluidStack only for fluid packet or fluid drop
 * stacks and null for anything else.
 */
package com.evrerio.gtnl.compat.ae2fc;

import appeng.api.networking.security.IActionHost;
import appeng.core.sync.GuiBridge;

import com.glodblock.github.common.item.ItemFluidDrop;
import com.glodblock.github.common.item.ItemFluidPacket;
import com.glodblock.github.inventory.InventoryHandler;
import com.glodblock.github.inventory.item.IWirelessTerminal;
import com.glodblock.github.util.BlockPos;
import com.glodblock.github.util.Util;

import cpw.mods.fml.common.Optional;

import gregtech.api.enums.Mods;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

public class FluidCraftItems {

    public static boolean isFluidItem(ItemStack stack) {
        // The null test comes first and the && chain short-circuits, so the helper never receives
        // a null stack and never runs without the mod.
        return stack != null && Mods.AE2FluidCraft.isModLoaded() && fluidItem(stack);
    }

    public static FluidStack fluidIn(ItemStack stack) {
        return isFluidItem(stack) ? fluid(stack) : null;
    }

    public static boolean openWirelessCraftAmount(IActionHost host, EntityPlayerMP player) {
        return Mods.AE2FluidCraft.isModLoaded() && openCraftAmount(host, player);
    }

    @Optional.Method(modid = "ae2fc")
    private static boolean fluidItem(ItemStack stack) {
        return stack.func_77973_b() instanceof ItemFluidPacket || stack.func_77973_b() instanceof ItemFluidDrop;
    }

    @Optional.Method(modid = "ae2fc")
    private static FluidStack fluid(ItemStack stack) {
        return stack.func_77973_b() instanceof ItemFluidPacket ? ItemFluidPacket.getFluidStack(stack)
            : ItemFluidDrop.getFluidStack(stack);
    }

    @Optional.Method(modid = "ae2fc")
    private static boolean openCraftAmount(IActionHost host, EntityPlayerMP player) {
        // Only a wireless terminal host opens the crafting-amount GUI, with the terminal's
        // inventory slot and an encoded ITEM type in the BlockPos. Any other host returns false,
        // so the caller can take another path.
        if (host instanceof IWirelessTerminal terminal) {
            InventoryHandler.openGui(
                player,
                player.field_70170_p,
                new BlockPos(
                    terminal.getInventorySlot(),
                    Util.GuiHelper.encodeType(0, Util.GuiHelper.GuiType.ITEM),
                    0),
                ForgeDirection.UNKNOWN,
                GuiBridge.GUI_CRAFTING_AMOUNT);
            return true;
        }
        return false;
    }
}
