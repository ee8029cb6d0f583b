/*
 * Keeps a static registry that maps an owner's UUID to that owner's input hatches; each hatch adds
 * itself on its server ticks. The registry lets other code find a hatch with room for a stack and
 * then move items into it. linkedTo only simulates, calling store(stack, false) to pick the first
 * live hatch that can take part of the stack; the caller then stores for real with store(stack,
 * true). Each per-owner list is guarded by synchronizing on the list itself.
 */
package com.evrerio.gtnl.common.machine.hatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

import net.minecraft.item.ItemStack;

/**
 * Receives vacuum conveyor items wirelessly: the output hatches of the same owner are linked to it and put their
 * contents into its slots, from which the machine takes them as from an input bus.
 */
public class WirelessVacuumConveyorInputHatch extends MTEHatchInputBus {

    /**
     * A list is created on demand for each owner and is dropped only by clearLinks. Hatches that
     * are no longer valid are pruned when a hatch of that owner ticks.
     */
    private static final Map<UUID, List<WirelessVacuumConveyorInputHatch>> LINKED = new ConcurrentHashMap<>();

    public WirelessVacuumConveyorInputHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier);
    }

    public WirelessVacuumConveyorInputHatch(String name, int tier, int slots, String[] description,
        ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new WirelessVacuumConveyorInputHatch(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        UUID owner = base.getOwnerUuid();
        // A hatch with no owner is never registered, so nothing can send to it.
        if (!base.isServerSide() || owner == null) return;
        List<WirelessVacuumConveyorInputHatch> linked = LINKED.computeIfAbsent(owner, k -> new ArrayList<>());
        synchronized (linked) {
            // Invalid hatches are dropped first; the contains check then keeps each hatch in the
            // list only once.
            linked.removeIf(hatch -> !hatch.isValid());
            if (!linked.contains(this)) linked.add(this);
        }
    }

    /**
     * Empties the registry for every owner; hatches add themselves back on their next server tick.
     */
    public static void clearLinks() {
        LINKED.clear();
    }

    /** The first live input hatch of the owner with room for some of the stack, or null. */
    static WirelessVacuumConveyorInputHatch linkedTo(UUID owner, ItemStack stack) {
        List<WirelessVacuumConveyorInputHatch> linked = owner == null ? null : LINKED.get(owner);
        if (linked == null) return null;
        synchronized (linked) {
            for (WirelessVacuumConveyorInputHatch hatch : linked) {
                if (hatch.isValid() && hatch.store(stack, false) > 0) return hatch;
            }
        }
        return null;
    }

    /** Stores as much of the stack as fits (merging first) and returns the amount stored. */
    int store(ItemStack stack, boolean doStore) {
        int left = stack.field_77994_a;
        // Pass 0 only tops up slots that hold the same item, damage and NBT. Pass 1 then fills
        // empty slots, each up to the stack's max size. Example: 100 items that stack to 64,
        // stored into [empty, 50 of the same]: pass 0 adds 14 to slot 1, pass 1 puts 64 in slot 0,
        // and 78 is returned.
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < mInventory.length && left > 0; i++) {
                ItemStack slot = mInventory[i];
                int moved;
                if (pass == 0 && slot != null && slot.func_77973_b() == stack.func_77973_b()
                    && slot.func_77960_j() == stack.func_77960_j() && ItemStack.func_77970_a(slot, stack)) {
                    // The max with 0 keeps an over-full slot from giving a negative amount.
                    moved = Math.max(0, Math.min(left, slot.func_77976_d() - slot.field_77994_a));
                    if (doStore) slot.field_77994_a += moved;
                } else if (pass == 1 && slot == null) {
                    moved = Math.min(left, stack.func_77976_d());
                    // With doStore false nothing is written, so the same call works as a dry run
                    // that reports how much would fit.
                    if (doStore) {
                        mInventory[i] = stack.func_77946_l();
                        mInventory[i].field_77994_a = moved;
                    }
                } else continue;
                left -= moved;
            }
        }
        return stack.field_77994_a - left;
    }
}
