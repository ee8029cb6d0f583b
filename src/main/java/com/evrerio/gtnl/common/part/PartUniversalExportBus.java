/*
 * Exports configured stacks of any AE2 stack type from the network into the block the bus faces.
 * Each run of doBusWork walks the config slots in the chosen scheduling order and gives every
 * stack type one budget for the run: the operation count from UniversalBusHelper times that type's
 * amount per unit. Items go through an inventory adaptor via pushItem, and other types go through
 * a transfer inventory and UniversalBusHelper.exportFrom. With an ore-filter upgrade, configured
 * item slots are skipped and network items matching the filter string are exported instead.
 * nextSlot carries the round-robin position across runs and saves.
 */
package com.evrerio.gtnl.common.part;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.config.InsertionMode;
import appeng.api.config.SchedulingMode;
import appeng.api.config.Settings;
import appeng.api.config.Upgrades;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.me.GridAccessException;
import appeng.parts.automation.PartBaseExportBus;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.InventoryAdaptor;
import appeng.util.Platform;
import appeng.util.item.AEItemStackType;
import appeng.util.prioitylist.OreFilteredList;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.part.universal.UniversalBusHelper;
import com.evrerio.gtnl.utils.enums.GuiType;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.util.ForgeDirection;

public class PartUniversalExportBus extends PartBaseExportBus<IAEItemStack> {

    public static final String NBT_NEXT_SLOT = "universalNextSlot";

    /**
     * Round-robin offset added to each loop position in getStartingSlot; a save without the key
     * loads as 0.
     */
    public int nextSlot = 0;

    public PartUniversalExportBus(ItemStack is) {
        super(is);
    }

    @Override
    public void readFromNBT(NBTTagCompound extra) {
        super.readFromNBT(extra);
        nextSlot = extra.func_74762_e(NBT_NEXT_SLOT);
    }

    @Override
    public void writeToNBT(NBTTagCompound extra) {
        super.writeToNBT(extra);
        extra.func_74768_a(NBT_NEXT_SLOT, nextSlot);
    }

    /**
     * Looks up the tile entity one block from the host in the direction of the bus's side.
     */
    public Object getTarget() {
        TileEntity self = this.getHost().getTile();
        return this.getTileEntity(
                self,
                self.field_145851_c + this.getSide().offsetX,
                self.field_145848_d + this.getSide().offsetY,
                self.field_145849_e + this.getSide().offsetZ);
    }

    /**
     * Returns IDLE when the bus is inactive or unable to work, SLEEP when no tile entity faces it,
     * FASTER when anything moved, and SLOWER otherwise, including when the grid can't be reached.
     */
    public TickRateModulation doBusWork() {
        if (!this.getProxy().isActive() || !this.canDoBusWork()) {
            return TickRateModulation.IDLE;
        }
        Object target = this.getTarget();
        if (!(target instanceof TileEntity targetTile)) {
            return TickRateModulation.SLEEP;
        }
        boolean workDone = false;
        try {
            IStorageGrid storage = this.getProxy().getStorage();
            IEnergyGrid energy = this.getProxy().getEnergy();
            // The target is addressed from its own face, the one that touches the bus.
            ForgeDirection targetSide = this.getSide()
                    .getOpposite();

            long operations = UniversalBusHelper.calculateOperations(this);

            IAEStackInventory config = this.getAEInventoryByName(StorageName.CONFIG);
            SchedulingMode schedulingMode = (SchedulingMode) this.getConfigManager()
                    .getSetting(Settings.SCHEDULING_MODE);
            int slots = this.availableSlots();

            // One budget per stack type for this run, shared by every slot of that type; the first
            // slot of a type creates it and each move lowers it. Example: with operations 8 and an
            // amount per unit of 1000, a type starts at 8000, and moving 3000 for one slot leaves
            // 5000 for the next.
            Object2LongOpenHashMap<IAEStackType<?>> budgets = new Object2LongOpenHashMap<>();
            // Caches each type's transfer inventory for this run, null results included, so a
            // target without one isn't asked again.
            Map<IAEStackType<?>, IMEInventory> externals = new Object2ObjectOpenHashMap<>();
            InventoryAdaptor itemAdaptor = InventoryAdaptor
                    .getAdaptor(targetTile, targetSide, InventoryAdaptor.ALLOW_ITEMS | InventoryAdaptor.FOR_INSERTS);
            boolean oreFilter = this.getInstalledUpgrades(Upgrades.ORE_FILTER) > 0;
            int lastWorkedSlot = -1;

            for (int x = 0; x < slots; x++) {
                int slot = this.getStartingSlot(schedulingMode, x, slots);
                IAEStack<?> stack = config.getAEStackInSlot(slot);
                if (stack == null) {
                    continue;
                }
                IAEStackType<?> type = stack.getStackType();
                // With the ore filter, item slots are ignored; items are handled only by the ore
                // pass after the loop.
                if (oreFilter && type == AEItemStackType.ITEM_STACK_TYPE) {
                    continue;
                }
                long budget = budgets.computeIfAbsent(
                        type,
                        (ToLongFunction<IAEStackType>) t -> operations * t.getAmountPerUnit());
                if (budget <= 0) {
                    // A spent budget skips the rest of that type's slots without touching the
                    // network.
                    continue;
                }
                IMEMonitor<?> network = storage.getMEMonitor(type);
                if (network == null) {
                    continue;
                }

                long moved;
                if (type == AEItemStackType.ITEM_STACK_TYPE) {
                    if (itemAdaptor == null) {
                        continue;
                    }
                    moved = this.exportItems(itemAdaptor, (IAEItemStack) stack, (IMEMonitor<IAEItemStack>) network, energy, budget);
                } else {
                    if (!externals.containsKey(type)) {
                        externals.put(type, UniversalBusHelper.getTransferInventory(targetTile, targetSide, type, this.mySrc));
                    }
                    IMEInventory external = externals.get(type);
                    if (external == null) {
                        continue;
                    }
                    moved = UniversalBusHelper.exportFrom(energy, network, external, stack, budget, this.mySrc);
                }

                if (moved > 0) {
                    budgets.put(type, budget - moved);
                    workDone = true;
                    // Records the loop position x, not the slot number, because the round-robin
                    // update below needs the loop position.
                    lastWorkedSlot = x;
                }
            }

            // The ore pass gets a full item budget of its own, since item slots were skipped while
            // the filter is on; with an empty filter string it exports nothing.
            Predicate<IAEItemStack> orePredicate = this.getOrePredicate();
            if (orePredicate != null && itemAdaptor != null) {
                IMEMonitor<IAEItemStack> network = storage.getItemInventory();
                if (network != null
                        && this.exportItemsByOre(itemAdaptor, orePredicate, network, energy, operations * AEItemStackType.ITEM_STACK_TYPE.getAmountPerUnit()) > 0) {
                    workDone = true;
                }
            }

            if (schedulingMode == SchedulingMode.ROUNDROBIN && lastWorkedSlot >= 0 && slots > 0) {
                // Starts the next run just past the last slot that moved. Example: with 9 slots,
                // nextSlot 4 and the last move at x 6 (slot 1), this gives (4 + 6 + 1) % 9 = 2.
                this.nextSlot = (this.nextSlot + lastWorkedSlot + 1) % slots;
            }
        } catch (GridAccessException ignored) {}
        return workDone ? TickRateModulation.FASTER : TickRateModulation.SLOWER;
    }

    /**
     * Pushes the configured item, or with a fuzzy card every network stack matching it under the
     * fuzzy mode, until the budget is used; returns the total moved.
     */
    private long exportItems(InventoryAdaptor adaptor, IAEItemStack config, IMEMonitor<IAEItemStack> network,
            IEnergySource energy, long budget) {
        Collection<IAEItemStack> sources;
        if (this.getInstalledUpgrades(Upgrades.FUZZY) > 0) {
            // Matches are collected into a list before any extraction happens.
            sources = new ObjectArrayList<>();
            sources.addAll(
                    network.getStorageList()
                            .findFuzzy(
                                    config,
                                    (FuzzyMode) this.getConfigManager()
                                            .getSetting(Settings.FUZZY_MODE)));
        } else {
            sources = Collections.singletonList(config);
        }
        long moved = 0;
        for (IAEItemStack source : sources) {
            long remaining = budget - moved;
            if (remaining <= 0) {
                break;
            }
            moved += this.pushItem(adaptor, source, network, energy, remaining);
        }
        return moved;
    }

    private long exportItemsByOre(InventoryAdaptor adaptor, Predicate<IAEItemStack> orePredicate,
            IMEMonitor<IAEItemStack> network, IEnergySource energy, long budget) {
        // Matching stacks are copied out first, so extraction in the second loop doesn't happen
        // while the storage list is being walked and doesn't alter the collected entries.
        List<IAEItemStack> matches = new ObjectArrayList<>();
        for (IAEItemStack stack : network.getStorageList()) {
            if (stack != null && stack.getStackSize() > 0 && orePredicate.test(stack)) {
                matches.add(stack.copy());
            }
        }
        long moved = 0;
        for (IAEItemStack source : matches) {
            long remaining = budget - moved;
            if (remaining <= 0) {
                break;
            }
            moved += this.pushItem(adaptor, source, network, energy, remaining);
        }
        return moved;
    }

    private Predicate<IAEItemStack> getOrePredicate() {
        // Null means no ore pass: either no upgrade is installed or the filter string is empty.
        if (this.getInstalledUpgrades(Upgrades.ORE_FILTER) == 0 || this.oreFilterString.isEmpty()) {
            return null;
        }
        // The built filter is cached in filterPredicate and reused on later runs.
        if (this.filterPredicate == null) {
            this.filterPredicate = OreFilteredList.makeFilter(this.oreFilterString);
        }
        return this.filterPredicate;
    }

    @Override
    public void setFilter(String filter) {
        // Null becomes an empty string so that getOrePredicate's isEmpty check has a string to
        // test; saveChanges persists the new filter.
        super.setFilter(filter == null ? "" : filter);
        this.saveChanges();
    }

    /**
     * Moves up to remaining of source into the adaptor and returns how many arrived. It simulates
     * first so only what fits is extracted, with power, and any part the real insert refuses goes
     * back into the network. Example: remaining 64 with 40 left over in simulation means 24 are
     * extracted; if the insert then rejects 4, those return and 20 is reported.
     */
    private long pushItem(InventoryAdaptor adaptor, IAEItemStack source, IMEMonitor<IAEItemStack> network,
            IEnergySource energy, long remaining) {
        IAEItemStack toInsert = source.copy();
        toInsert.setStackSize(remaining);
        IAEStack<?> notFit = adaptor.simulateAddStack((IAEStack<?>) toInsert, InsertionMode.DEFAULT);
        long canFit = remaining - (notFit == null ? 0 : notFit.getStackSize());
        if (canFit <= 0) {
            return 0;
        }

        IAEItemStack request = source.copy();
        request.setStackSize(canFit);
        IAEItemStack extracted = (IAEItemStack) Platform.poweredExtraction(energy, network, request, this.mySrc);
        if (extracted == null || extracted.getStackSize() <= 0) {
            return 0;
        }

        IAEStack<?> failed = adaptor.addStack((IAEStack<?>) extracted, InsertionMode.DEFAULT);
        if (failed != null && failed.getStackSize() > 0) {
            IAEItemStack back = extracted.copy();
            back.setStackSize(failed.getStackSize());
            network.injectItems((IAEStack) back, Actionable.MODULATE, this.mySrc);
            return extracted.getStackSize() - failed.getStackSize();
        }
        return extracted.getStackSize();
    }

    private int getStartingSlot(SchedulingMode schedulingMode, int x, int slots) {
        // Random mode draws each slot on its own, so a run may hit one slot twice and miss
        // another; slots is above zero here because the loop calls this only when it is.
        if (schedulingMode == SchedulingMode.RANDOM) {
            return Platform.getRandom()
                    .nextInt(slots);
        }
        if (schedulingMode == SchedulingMode.ROUNDROBIN) {
            return (this.nextSlot + x) % slots;
        }
        return x;
    }

    /**
     * No-op, like doOreDict below: fuzzy and ore export are done in exportItems and
     * exportItemsByOre.
     */
    @Override
    public void doFuzzy(IAEItemStack aes, FuzzyMode fzMode, IEnergyGrid energy, IMEMonitor<IAEItemStack> gridInv) {}

    public void doOreDict(IEnergyGrid energy, IMEMonitor<IAEItemStack> gridInv) {}

    /**
     * The long operation count from UniversalBusHelper, clamped so it fits an int.
     */
    public int calculateAmountToSend() {
        return (int) Math.min(Integer.MAX_VALUE, UniversalBusHelper.calculateOperations(this));
    }

    /**
     * Null when the grid can't be reached.
     */
    public IMEMonitor<IAEItemStack> getMonitor() {
        try {
            return this.getProxy()
                    .getStorage()
                    .getItemInventory();
        } catch (GridAccessException ignored) {}
        return null;
    }

    public IAEStackType<IAEItemStack> getStackType() {
        return (IAEStackType<IAEItemStack>) AEItemStackType.ITEM_STACK_TYPE;
    }

    public void saveAEStackInv() {
        this.saveChanges();
    }

    public boolean supportFuzzy() {
        return true;
    }

    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        // Sneak-clicks are not handled. On the client the click counts as handled without opening
        // anything, and the server opens the universal bus GUI for this side.
        if (player.func_70093_af()) return false;
        if (Platform.isClient()) return true;
        GTNLGuiHandler.openGui(player, GuiType.UniversalBusGUI, this.getSide(), this.getHost().getTile());
        return true;
    }
}
