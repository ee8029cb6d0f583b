/*
 * Runs chisel crafts as an AE crafting provider. provideCrafting offers each one-input, one-output
 * pattern in its nine slots to the network as a ChiselPatternDetails. pushPattern accepts a job
 * only when idle, recording its output and craft count. Each server tick then injects up to
 * parallel crafts' worth of output into network storage until the count reaches zero. The parallel
 * setting, patterns, pending crafts and output are saved with the tile.
 */
package com.evrerio.gtnl.common.block.blocks.tile;

import appeng.api.config.Actionable;
import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingProviderHelper;
import appeng.api.networking.security.MachineSource;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.GridAccessException;
import appeng.tile.grid.AENetworkTile;
import appeng.util.item.AEItemStack;

import com.evrerio.gtnl.api.mixinHelper.LargeInventoryCrafting;
import com.evrerio.gtnl.common.item.items.PortableItem;
import com.evrerio.gtnl.utils.ChiselPatternDetails;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The ME chisel: it carries out chisel patterns for the network, a number of crafts at a time
 * given by its parallel setting.
 */
public class TileEntityMEChisel extends AENetworkTile implements ICraftingProvider {

    /**
     * The number of crafts finished per tick; the setter and loading both keep it at 1 or more.
     */
    private int parallel = 1;
    private final IInventory patterns = new InventoryBasic("patterns", false, 9);
    private IAEItemStack output;
    /**
     * Crafts still owed on the current job; any value above 0 makes the machine busy and refuses
     * new pushes.
     */
    private long crafts;

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = Math.max(1, parallel);
        func_70296_d();
    }

    /** Encoded patterns of one input and one output; each is a chisel pattern of this machine. */
    public IInventory getPatterns() {
        return patterns;
    }

    @Override
    public void provideCrafting(ICraftingProviderHelper craftingTracker) {
        for (int slot = 0; slot < patterns.func_70302_i_(); slot++) {
            ItemStack pattern = patterns.func_70301_a(slot);
            if (pattern == null || !(pattern.func_77973_b() instanceof ICraftingPatternItem item)) continue;
            ICraftingPatternDetails details = item.getPatternForItem(pattern, field_145850_b);
            // Skips patterns whose condensed inputs or outputs are not exactly one kind of item.
            if (details == null || details.getCondensedAEInputs().length != 1
                || details.getCondensedAEOutputs().length != 1) continue;
            craftingTracker.addCraftingOption(this, new ChiselPatternDetails(pattern,
                (IAEItemStack) details.getCondensedAEInputs()[0], (IAEItemStack) details.getCondensedAEOutputs()[0]));
        }
    }

    /** Takes the crafts the table carries; they are finished a parallel's worth each tick. */
    @Override
    public boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table) {
        // Takes only the chisel patterns this machine offered, and only one job at a time.
        if (!(patternDetails instanceof ChiselPatternDetails) || isBusy()) return false;
        output = (IAEItemStack) patternDetails.getCondensedAEOutputs()[0];
        // The craft count comes from the table's assembler size, read through
        // LargeInventoryCrafting; at least one craft is recorded even if that size is 0 or less.
        crafts = Math.max(1L, ((LargeInventoryCrafting) table).getAssemblerSize());
        func_70296_d();
        return true;
    }

    @Override
    public boolean isBusy() {
        return crafts > 0;
    }

    @Override
    public void func_145845_h() {
        if (crafts <= 0 || field_145850_b == null || field_145850_b.field_72995_K) return;
        // Example: 10 crafts left with parallel 4 finishes 4, then 4, then 2 over three ticks.
        long done = Math.min(crafts, parallel);
        try {
            // The insertion is simulated first, so only what storage fully accepts is produced.
            IAEItemStack rejected = getProxy().getStorage().getItemInventory().injectItems(
                output.copy().setStackSize(output.getStackSize() * done), Actionable.SIMULATE, new MachineSource(this));
            if (rejected != null && rejected.getStackSize() > 0) {
                // Rejected items are rounded up to whole crafts. With 4 items per craft and 5
                // rejected, (5 + 3) / 4 = 2 crafts are dropped, so no partial craft is inserted.
                done -= (rejected.getStackSize() + output.getStackSize() - 1) / output.getStackSize();
                // When nothing fits, the tick ends with the count unchanged, and the same crafts
                // are tried again next tick.
                if (done <= 0) return;
            }
            getProxy().getStorage().getItemInventory().injectItems(output.copy().setStackSize(output.getStackSize() * done),
                Actionable.MODULATE, new MachineSource(this));
        } catch (GridAccessException e) {
            // Without grid access nothing is inserted and the count stays for a later tick.
            return;
        }
        crafts -= done;
        func_70296_d();
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74768_a("parallel", parallel);
        tag.func_74782_a("patterns", PortableItem.writeItems(patterns));
        tag.func_74772_a("crafts", crafts);
        if (output != null) tag.func_74782_a("output", output.toNBTGeneric());
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // A missing key keeps the default of 1; saved values below 1 are raised to 1.
        if (tag.func_74764_b("parallel")) parallel = Math.max(1, tag.func_74762_e("parallel"));
        PortableItem.readItems(tag.func_150295_c("patterns", 10), patterns);
        crafts = tag.func_74763_f("crafts");
        // The output is null when no job was saved.
        output = tag.func_74764_b("output") ? AEItemStack.loadItemStackFromNBT(tag.func_74775_l("output")) : null;
    }
}
