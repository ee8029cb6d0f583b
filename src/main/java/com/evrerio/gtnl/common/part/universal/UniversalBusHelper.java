/*
 * Helpers for a bus that moves stacks of any registered AE stack type between the block it faces
 * and the network. Inventory lookups resolve the block's face through the external storage
 * registry. For fluids they can also wrap a plain fluid handler, and for other types they refuse
 * blocks that already expose network storage. Speed upgrades set how much one operation may move.
 * Transfers simulate each step before modulating it, are capped by available power, and return the
 * count that actually ended up at the destination.
 */
package com.evrerio.gtnl.common.part.universal;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.config.Upgrades;
import appeng.api.implementations.IUpgradeableHost;
import appeng.api.implementations.tiles.ITileStorageMonitorable;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.parts.IPartHost;
import appeng.api.storage.IExternalStorageHandler;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.core.features.registries.entries.AEFluidTankHandler;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.IterationCounter;
import appeng.util.Platform;
import appeng.util.item.AEFluidStackType;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.IFluidHandler;

public class UniversalBusHelper {

    public static List<IAEStackType<?>> getTypes() {
        return AEStackTypeRegistry.getSortedTypes();
    }

    /**
     * Returns null when the block is missing or no registered handler matches this block, face and
     * stack type.
     */
    public static IMEInventory getStorageInventory(TileEntity target, ForgeDirection targetSide, IAEStackType<?> type, BaseActionSource source) {
        if (target == null) {
            return null;
        }

        IExternalStorageHandler handler = AEApi.instance().registries().externalStorage()
            .getHandler(target, targetSide, type, source);

        return handler == null ? null : handler.getInventory(target, targetSide, type, source);
    }

    public static IMEInventory getTransferInventory(TileEntity target, ForgeDirection targetSide, IAEStackType<?> type, BaseActionSource source) {
        if (target == null) {
            return null;
        }

        // Fluids use a registered handler unless it is an AEFluidTankHandler. A handler returning
        // a null inventory also falls through to the FluidHandlerInventory wrapper below.
        if (type == AEFluidStackType.FLUID_STACK_TYPE) {
            IExternalStorageHandler handler = AEApi.instance().registries().externalStorage()
                .getHandler(target, targetSide, type, source);

            if (handler != null && !(handler instanceof AEFluidTankHandler)) {
                IMEInventory inventory = handler.getInventory(target, targetSide, type, source);
                if (inventory != null) {
                    return inventory;
                }
            }

            // Fall back to wrapping a plain fluid handler directly
            if (target instanceof IFluidHandler fluid) {
                return new FluidHandlerInventory(fluid, targetSide);
            }
            return null;
        }

        // Only non-fluid types reach this check: a block that is itself storage-monitorable, or
        // whose part on this face is, yields no inventory.
        if (isNetworkHost(target, targetSide)) {
            return null;
        }

        return getStorageInventory(target, targetSide, type, source);
    }

    public static boolean isNetworkHost(TileEntity target, ForgeDirection targetSide) {
        if (target instanceof ITileStorageMonitorable) {
            return true;
        }
        return target instanceof IPartHost partHost && partHost.getPart(targetSide) instanceof ITileStorageMonitorable;
    }

    /**
     * SPEED sets the base (1, 8, 32, 64, 96 for 0 to 4 cards), and the other two upgrade kinds add
     * on top. For example, 2 SPEED and 1 SUPERSPEED give 32 + 16 = 48. Card counts outside 1 to 4
     * add nothing.
     */
    public static long calculateOperations(IUpgradeableHost host) {
        long toSend = 1;
        switch (host.getInstalledUpgrades(Upgrades.SPEED)) {
            case 1 -> toSend = 8;
            case 2 -> toSend = 32;
            case 3 -> toSend = 64;
            case 4 -> toSend = 96;
            default -> {
            }
        }
        switch (host.getInstalledUpgrades(Upgrades.SUPERSPEED)) {
            case 1 -> toSend += 16;
            case 2 -> toSend += 128;
            case 3 -> toSend += 1024;
            case 4 -> toSend += 8192;
            default -> {
            }
        }
        switch (host.getInstalledUpgrades(Upgrades.SUPERLUMINALSPEED)) {
            case 1 -> toSend += 131_072;
            case 2 -> toSend += 1_048_576;
            case 3 -> toSend += 8_388_608;
            case 4 -> toSend += 67_108_864;
            default -> {
            }
        }
        return toSend;
    }

    /**
     * Reads only the first min(inventory size, slots) slots and skips empty ones. The linked map
     * keeps types in first-seen slot order, and each list keeps slot order.
     */
    public static Map<IAEStackType<?>, List<IAEStack<?>>> groupConfig(IAEStackInventory config, int slots) {
        Map<IAEStackType<?>, List<IAEStack<?>>> result = new Object2ObjectLinkedOpenHashMap<>();
        for (int i = 0; i < config.getSizeInventory() && i < slots; i++) {
            IAEStack<?> stack = config.getAEStackInSlot(i);
            if (stack != null) {
                result.computeIfAbsent(stack.getStackType(), t -> new ObjectArrayList<>()).add(stack);
            }
        }
        return result;
    }

    public static boolean hasConfig(IAEStackInventory config, int slots) {
        for (int i = 0; i < config.getSizeInventory() && i < slots; i++) {
            if (config.getAEStackInSlot(i) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call takes a new iteration id, and entries with zero or negative size are dropped.
     */
    public static List<IAEStack<?>> listAvailable(IMEInventory inventory, IAEStackType<?> type) {
        IItemList list = inventory.getAvailableItems(type.createList(), IterationCounter.fetchNewId());
        List<IAEStack<?>> result = new ObjectArrayList<>();
        for (Object stack : list) {
            if (stack instanceof IAEStack<?> aes && aes.getStackSize() > 0) {
                result.add(aes);
            }
        }
        return result;
    }

    /**
     * Simulates the extraction, then simulates the network accepting it, caps that by power, and
     * only then extracts for real. Example: asking 64 where the source holds 40 and the network
     * would refuse 10 gives canMove 30 before the power cap.
     */
    public static long importInto(IEnergySource energy, IMEInventory from, IMEInventory network, IAEStack<?> template, long amount, BaseActionSource source) {
        if (amount <= 0) {
            return 0;
        }
        IAEStack request = template.copy();
        request.setStackSize(amount);
        IAEStack available = from.extractItems(request, Actionable.SIMULATE, source);
        if (available == null || available.getStackSize() <= 0) {
            return 0;
        }
        IAEStack notStored = network.injectItems(available.copy(), Actionable.SIMULATE, source);
        long canMove = available.getStackSize() - (notStored == null ? 0 : notStored.getStackSize());
        canMove = Math.min(canMove, getPowerLimitedAmount(energy, canMove, template.getAmountPerUnit()));
        if (canMove <= 0) {
            return 0;
        }
        request.setStackSize(canMove);
        IAEStack extracted = from.extractItems(request, Actionable.MODULATE, source);
        if (extracted == null || extracted.getStackSize() <= 0) {
            return 0;
        }
        // Pays power for the insert and returns what the network did not take.
        IAEStack left = Platform.poweredInsert(energy, network, extracted, source);
        if (left == null || left.getStackSize() <= 0) {
            return extracted.getStackSize();
        }
        // Give back what the network refused; anything the source can't take back goes to the network anyway
        IAEStack returned = from.injectItems(left.copy(), Actionable.MODULATE, source);
        if (returned != null && returned.getStackSize() > 0) {
            network.injectItems(returned, Actionable.MODULATE, source);
        }
        // The result counts only what the network accepted on the powered insert. Anything pushed
        // in by the second injection above is not counted.
        return extracted.getStackSize() - left.getStackSize();
    }

    /**
     * Checks how much the destination accepts before pulling from the network, so only that much
     * is extracted (with power paid). Example: asking 100 where 60 fit extracts 60; if the real
     * insert then rejects 5, those go back to the network and 55 is returned.
     */
    public static long exportFrom(IEnergySource energy, IMEInventory network, IMEInventory to, IAEStack<?> template, long amount, BaseActionSource source) {
        if (amount <= 0) {
            return 0;
        }
        IAEStack request = template.copy();
        request.setStackSize(amount);
        IAEStack notFit = to.injectItems(request.copy(), Actionable.SIMULATE, source);
        long canFit = amount - (notFit == null ? 0 : notFit.getStackSize());
        if (canFit <= 0) {
            return 0;
        }
        request.setStackSize(canFit);
        IAEStack extracted = Platform.poweredExtraction(energy, network, request, source);
        if (extracted == null || extracted.getStackSize() <= 0) {
            return 0;
        }
        IAEStack failed = to.injectItems(extracted.copy(), Actionable.MODULATE, source);
        if (failed != null && failed.getStackSize() > 0) {
            network.injectItems(failed, Actionable.MODULATE, source);
            return extracted.getStackSize() - failed.getStackSize();
        }
        return extracted.getStackSize();
    }

    // Caps the amount to what the available power can pay for, one unit of power per amountPerUnit
    public static long getPowerLimitedAmount(IEnergySource energy, long amount, int amountPerUnit) {
        // Asks for ceil(amount / amountPerUnit) power in simulate mode, so nothing is drawn here.
        // The +0.9 rounds a fractional result up when its fraction is at least 0.1. Example: 1.5
        // units of power at amountPerUnit 1 gives (long) 2.4 = 2.
        double power = energy
            .extractAEPower(Platform.ceilDiv(amount, amountPerUnit), Actionable.SIMULATE, PowerMultiplier.CONFIG);
        return Math.min(amount, (long) (power * amountPerUnit + 0.9));
    }
}
