/*
 * Helpers for multiblock machines: they compare AE and plain item stacks, classify output buses,
 * read tile entity owners, flatten grouped stacks and tanks, and write the controller's position
 * into NBT. The two storedXForColor methods gather a machine's inputs from its hatches and buses,
 * keeping only those whose colour matches. Each builds a plain list from ordinary hatches and
 * dual-input hatches and collects ME hatch contents in a map, so that identical ME entries merge
 * and are appended last. No state is kept between calls.
 */
package com.evrerio.gtnl.utils.machine;

import appeng.api.storage.data.IAEItemStack;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;

import gregtech.api.enums.OutputBusType;
import gregtech.api.interfaces.IOutputBus;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchMultiInput;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.util.GTUtility;
import gregtech.common.tileentities.machines.MTEHatchCraftingInputME;
import gregtech.common.tileentities.machines.MTEHatchInputBusME;
import gregtech.common.tileentities.machines.MTEHatchInputME;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

public class MachineUtils {

    /**
     * Two nulls count as equal, and one null never does. Otherwise the item and damage must match
     * by identity and value, and the NBT tags must be equal, or both must be absent.
     */
    public static boolean equlsItemStackAndAEItemStack(IAEItemStack AEstack, ItemStack stack) {
        if (AEstack == null) {
            return stack == null;
        } else if (stack == null) {
            return false;
        } else {
            boolean b = AEstack.getItem() == stack.func_77973_b() && AEstack.getItemDamage() == stack.func_77960_j();
            if (b) {
                if (AEstack.getTagCompound() != null) {
                    return AEstack.getTagCompound().equals(stack.func_77978_p());
                } else {
                    return stack.func_77978_p() == null;
                }
            }
            return false;
        }
    }

    /**
     * True only for the four ME bus types, whether cached or not and whether filtered or not. Any
     * other bus type returns false.
     */
    public static boolean isMEOutputBus(IOutputBus outputBus) {
        OutputBusType type = outputBus.getBusType();
        return (type == OutputBusType.MECacheFiltered || type == OutputBusType.MEFiltered
            || type == OutputBusType.MECacheUnfiltered || type == OutputBusType.MEUnfiltered);
    }

    /**
     * Get the owner of a tile entity.
     */
    public static UUID getOwner(Object te) {
        // Any object that is not a BaseMetaTileEntity, including null, yields null.
        if (te instanceof BaseMetaTileEntity baseMte) {
            return baseMte.getOwnerUuid();
        }
        return null;
    }

    /**
     * Works in two passes: the first sums the lengths to size the result and the second copies
     * into it. Each element's flat() must return the same length both times. Null groups are
     * skipped. A null, empty or all-empty input gives a new empty array.
     */
    public static ItemStack[] flat(ItemStackG[] itemStackGs) {
        if (itemStackGs == null || itemStackGs.length == 0) return new ItemStack[0];

        int size = 0;
        for (ItemStackG itemStackG : itemStackGs) {
            if (itemStackG != null) size += itemStackG.flat().length;
        }
        if (size == 0) return new ItemStack[0];

        ItemStack[] flattened = new ItemStack[size];
        int index = 0;
        for (ItemStackG itemStackG : itemStackGs) {
            if (itemStackG != null) {
                ItemStack[] stacks = itemStackG.flat();
                System.arraycopy(stacks, 0, flattened, index, stacks.length);
                index += stacks.length;
            }
        }
        return flattened;
    }

    /**
     * Same two-pass flattening as the item version, applied to fluid tanks.
     */
    public static FluidStack[] flat(FluidTankG[] fluidTankGs) {
        if (fluidTankGs == null || fluidTankGs.length == 0) return new FluidStack[0];

        int size = 0;
        for (FluidTankG fluidTankG : fluidTankGs) {
            if (fluidTankG != null) size += fluidTankG.flat().length;
        }
        if (size == 0) return new FluidStack[0];

        FluidStack[] flattened = new FluidStack[size];
        int index = 0;
        for (FluidTankG fluidTankG : fluidTankGs) {
            if (fluidTankG != null) {
                FluidStack[] stacks = fluidTankG.flat();
                System.arraycopy(stacks, 0, flattened, index, stacks.length);
                index += stacks.length;
            }
        }
        return flattened;
    }

    /**
     * Concatenates the varargs arrays while dropping null arrays and null stacks. For example,
     * ({a,null}, null, {b}) counts 2 and returns {a,b}. The result is empty when nothing non-null
     * is found.
     */
    public static VargsFunction<ItemStack[], ItemStack[]> filterStack = s -> {
        if (s == null || s.length == 0) return new ItemStack[0];

        int size = 0;
        for (ItemStack[] ha : s) {
            if (ha != null) {
                for (ItemStack stack : ha) {
                    if (stack != null) {
                        size++;
                    }
                }
            }
        }
        if (size == 0) return new ItemStack[0];

        ItemStack[] filtered = new ItemStack[size];
        int index = 0;
        for (ItemStack[] ha : s) {
            if (ha != null) {
                for (ItemStack stack : ha) {
                    if (stack != null) {
                        filtered[index++] = stack;
                    }
                }
            }
        }
        return filtered;
    };

    /**
     * Lets filterStack be called with any number of ItemStack arrays.
     */
    public interface VargsFunction<T, R> {

        R apply(T... t);
    }

    /**
     * Returns plain hatch fluids first, then dual-input fluids if supportsCraftingMEBuffer is set,
     * then ME fluids. The consumer runs on each hatch that passes the colour filter, before that
     * hatch is read.
     */
    public static ArrayList<FluidStack> storedFluidsForColor(MTEMultiBlockBase machine, Optional<Byte> color,
        Consumer<MTEHatchInput> setHatchRecipeMap, boolean supportsCraftingMEBuffer) {
        ArrayList<FluidStack> rList = new ArrayList<>();
        Map<Fluid, FluidStack> inputsFromME = new Object2ObjectOpenHashMap<>();
        for (MTEHatchInput tHatch : GTUtility.validMTEList(machine.mInputHatches)) {
            byte hatchColor = tHatch.getColor();
            // An empty colour takes every hatch, and a hatch coloured -1 matches any colour. With
            // colour 3, a hatch coloured 5 is skipped but one coloured -1 is kept.
            if (color.isPresent() && hatchColor != -1 && hatchColor != color.get()) continue;

            setHatchRecipeMap.accept(tHatch);

            if (tHatch instanceof MTEHatchMultiInput multiInputHatch) {
                for (FluidStack tFluid : multiInputHatch.getStoredFluid()) {
                    if (tFluid != null) rList.add(tFluid);
                }
            } else if (tHatch instanceof MTEHatchInputME meHatch) {
                for (FluidStack fluidStack : meHatch.getStoredFluids()) {
                    if (fluidStack != null) {
                        // Keyed by fluid, so when two ME hatches report the same fluid only the
                        // stack read last is kept.
                        inputsFromME.put(fluidStack.getFluid(), fluidStack);
                    }
                }
            } else {
                var fillableStack = tHatch.getFillableStack();
                if (fillableStack != null) rList.add(fillableStack);
            }
        }

        if (supportsCraftingMEBuffer) {
            for (var hatch : machine.mDualInputHatches) {
                for (var fluidStack : hatch.getAllFluids()) {
                    if (fluidStack != null) rList.add(fluidStack);
                }
            }
        }

        if (!inputsFromME.isEmpty()) rList.addAll(inputsFromME.values());

        return rList;
    }

    /**
     * Result order is: plain bus items, then dual-input items, then the machine's circuit at index
     * 1, then merged ME items.
     */
    public static ArrayList<ItemStack> storedInputsForColor(MTEMultiBlockBase machine, Optional<Byte> color,
        boolean supportsCraftingMEBuffer) {
        ArrayList<ItemStack> rList = new ArrayList<>();
        Map<ItemId, ItemStack> inputsFromME = new Object2ObjectOpenHashMap<>();
        for (MTEHatchInputBus tHatch : GTUtility.validMTEList(machine.mInputBusses)) {
            // Crafting-input ME buses are left out of this loop entirely.
            if (tHatch instanceof MTEHatchCraftingInputME) continue;

            byte busColor = tHatch.getColor();
            if (color.isPresent() && busColor != -1 && busColor != color.get()) continue;

            // Each bus that passes the colour filter is given the machine's current recipe map.
            tHatch.mRecipeMap = machine.getRecipeMap();
            IGregTechTileEntity tileEntity = tHatch.getBaseMetaTileEntity();
            boolean isMEBus = tHatch instanceof MTEHatchInputBusME;
            // Reads indices from the highest down to 0.
            for (int i = tileEntity.func_70302_i_() - 1; i >= 0; i--) {
                ItemStack itemStack = tileEntity.func_70301_a(i);
                if (itemStack != null) {
                    if (isMEBus) {
                        // Stacks with the same ItemId overwrite one another. Because the loop runs
                        // downward, the stack at the lowest index wins.
                        inputsFromME.put(ItemId.createNoCopy(itemStack), itemStack);
                    } else rList.add(itemStack);
                }
            }
        }

        if (supportsCraftingMEBuffer) {
            for (var hatch : machine.mDualInputHatches) {
                for (var itemStack : hatch.getAllItems()) {
                    if (itemStack != null) rList.add(itemStack);
                }
            }
        }

        // The stack at index 1 is added only when it is an integrated circuit.
        var stackInSlot1 = machine.func_70301_a(1);
        if (GTUtility.isAnyIntegratedCircuit(stackInSlot1)) {
            rList.add(stackInSlot1);
        }

        if (!inputsFromME.isEmpty()) rList.addAll(inputsFromME.values());

        return rList;
    }

    /**
     * A null tag is replaced by a new compound, so the caller always gets a tag back. The
     * coordinates and the world value go into a nested compound under "master".
     */
    public static NBTTagCompound addMasterPosition(IGregTechTileEntity tileEntity, NBTTagCompound tag) {
        if(tag == null) {
            tag = new NBTTagCompound();
        }
        var masterNBT = new NBTTagCompound();
        masterNBT.func_74768_a("masterX", tileEntity.getXCoord());
        masterNBT.func_74768_a("masterY", tileEntity.getYCoord());
        masterNBT.func_74768_a("masterZ", tileEntity.getZCoord());
        masterNBT.func_74768_a("masterDim", tileEntity.getWorld().field_73011_w.field_76574_g);
        tag.func_74782_a("master", masterNBT);
        return tag;
    }
}
