/*
 * Pulls items and other ME stack types out of the block this part faces and into the ME network.
 * Each tick, doBusWork groups the config slots by stack type and picks a path for each type:
 * ore-filter matching for items when an ore filter is active, slot-by-slot extraction through an
 * InventoryAdaptor for other item work, and UniversalBusHelper transfers for every other type. All
 * paths spend a per-type budget and set the inherited worked flag. That flag decides whether the
 * tick rate speeds up or slows down.
 */
package com.evrerio.gtnl.common.part;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.config.PowerMultiplier;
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
import appeng.parts.automation.PartBaseImportBus;
import appeng.util.InventoryAdaptor;
import appeng.util.Platform;
import appeng.util.inv.IInventoryDestination;
import appeng.util.inv.ItemSlot;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEItemStackType;
import appeng.util.prioitylist.OreFilteredList;

import com.evrerio.gtnl.common.gui.GTNLGuiHandler;
import com.evrerio.gtnl.common.part.universal.UniversalBusHelper;
import com.evrerio.gtnl.utils.enums.GuiType;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.util.ForgeDirection;

public class PartUniversalImportBus extends PartBaseImportBus<IAEItemStack> {

    public PartUniversalImportBus(ItemStack is) {
        super(is);
    }

    /**
     * Looks up whatever sits one block away from the host tile along this part's side. The result
     * can be null or a non-tile object, and doBusWork sleeps in that case.
     */
    public Object getTarget() {
        TileEntity self = getHost().getTile();
        return getTileEntity(
            self,
            self.field_145851_c + getSide().offsetX,
            self.field_145848_d + getSide().offsetY,
            self.field_145849_e + getSide().offsetZ);
    }

    public TickRateModulation doBusWork() {
        // An inactive or blocked bus idles, but a missing target tile returns SLEEP below.
        if (!getProxy().isActive() || !canDoBusWork()) {
            return TickRateModulation.IDLE;
        }

        Object target = getTarget();
        if (!(target instanceof TileEntity)) {
            return TickRateModulation.SLEEP;
        }

        TileEntity targetTile = (TileEntity) target;
        // Reset each tick so that only transfers made in this tick count toward FASTER.
        worked = false;
        try {
            IStorageGrid storage = getProxy().getStorage();
            IEnergyGrid energy = getProxy().getEnergy();
            // The side of the target that touches this bus, which is the face the extraction runs
            // through.
            ForgeDirection targetSide = getSide().getOpposite();
            long operations = UniversalBusHelper.calculateOperations(this);
            Map<IAEStackType<?>, List<IAEStack<?>>> configured = UniversalBusHelper
                .groupConfig(getAEInventoryByName(StorageName.CONFIG), availableSlots());

            Predicate<IAEItemStack> orePredicate = getOrePredicate();
            if (getInstalledUpgrades(Upgrades.ORE_FILTER) > 0) {
                // With an ore filter upgrade, item config slots are dropped, so items are imported
                // only through the ore predicate.
                configured.remove(AEItemStackType.ITEM_STACK_TYPE);
            }
            // When nothing is configured at all, every type runs with null filters and imports
            // anything. Once anything is configured, types without filters are skipped. For
            // example, a single fluid in config skips items unless an ore filter applies.
            boolean anyConfigured = !configured.isEmpty() || orePredicate != null;

            for (IAEStackType<?> type : UniversalBusHelper.getTypes()) {
                List<IAEStack<?>> filters = configured.get(type);
                boolean itemsByOre = type == AEItemStackType.ITEM_STACK_TYPE && orePredicate != null;
                if (anyConfigured && filters == null && !itemsByOre) continue;

                IMEMonitor<?> network = storage.getMEMonitor(type);
                if (network == null) continue;

                // The budget is scaled per type, so 4 operations with an amount per unit of 1000
                // allow 4000 of that type this tick.
                long budget = operations * type.getAmountPerUnit();
                if (itemsByOre) {
                    importItemsByOre(targetTile, targetSide, orePredicate, (IMEMonitor<IAEItemStack>) network, energy, budget);
                } else if (type == AEItemStackType.ITEM_STACK_TYPE) {
                    importItems(targetTile, targetSide, filters, (IMEMonitor<IAEItemStack>) network, energy, budget);
                } else {
                    importGeneric(targetTile, targetSide, type, filters, network, energy, budget);
                }
            }
        } catch (GridAccessException e) {}
        return worked ? TickRateModulation.FASTER : TickRateModulation.SLOWER;
    }

    private void importItems(TileEntity target, ForgeDirection targetSide, List<IAEStack<?>> filters,
        IMEMonitor<IAEItemStack> network, IEnergySource energy, long budget) {
        InventoryAdaptor adaptor = InventoryAdaptor.getAdaptor(
            target,
            targetSide,
            InventoryAdaptor.ALLOW_ITEMS | InventoryAdaptor.FOR_EXTRACTS);
        if (adaptor == null) {
            return;
        }

        boolean fuzzy = getInstalledUpgrades(Upgrades.FUZZY) > 0;
        FuzzyMode fuzzyMode = (FuzzyMode) this.getConfigManager().getSetting(Settings.FUZZY_MODE);
        IInventoryDestination destination = createDestination(network);

        // A single null entry stands for "any item" when there are no filters for items.
        List<IAEStack<?>> targets = filters == null ? Collections.singletonList(null) : filters;
        for (IAEStack<?> filter : targets) {
            ItemStack filterStack = filter instanceof IAEItemStack ? ((IAEItemStack) filter).getItemStack() : null;
            // Batches repeat for one filter until it yields nothing, and then the remaining budget
            // carries over to the next filter.
            while (budget > 0) {
                long moved = importItemBatch(adaptor, filterStack, fuzzy, fuzzyMode, destination, network, energy, budget);
                if (moved <= 0) break;
                budget -= moved;
                worked = true;
            }
            if (budget <= 0) return;
        }
    }

    private void importItemsByOre(TileEntity target, ForgeDirection targetSide,
        Predicate<IAEItemStack> orePredicate, IMEMonitor<IAEItemStack> network, IEnergySource energy, long budget) {
        InventoryAdaptor adaptor = InventoryAdaptor.getAdaptor(
            target,
            targetSide,
            InventoryAdaptor.ALLOW_ITEMS | InventoryAdaptor.FOR_EXTRACTS);
        if (adaptor == null) {
            return;
        }

        // copy the matching stacks first, then import each one as an exact filter
        List<ItemStack> matches = new ObjectArrayList<>();
        // The adaptor's slots are read before anything is removed, so the filter list does not
        // change while extraction reshapes the slots. Two slots holding the same item add two
        // equal filters, and the second pass usually finds nothing left.
        for (ItemSlot slot : adaptor) {
            if (!slot.isExtractable() || slot.getItemStack() == null) continue;
            if (!orePredicate.test(slot.getAEItemStack())) continue;
            matches.add(slot.getItemStack().func_77946_l());
        }

        IInventoryDestination destination = createDestination(network);
        for (ItemStack filter : matches) {
            while (budget > 0) {
                // Fuzzy matching is off, so each pass removes only stacks equal to the copied one.
                long moved = importItemBatch(adaptor, filter, false, FuzzyMode.IGNORE_ALL, destination, network, energy, budget);
                if (moved <= 0) break;
                budget -= moved;
                worked = true;
            }
            if (budget <= 0) return;
        }
    }

    private IInventoryDestination createDestination(IMEMonitor<IAEItemStack> network) {
        // The adaptor asks this predicate whether it may remove a stack. It answers with a
        // simulated insert and says yes when the network would take at least part of the stack.
        return stack -> {
            if (stack == null || stack.func_77973_b() == null) return false;
            IAEItemStack left = network
                .injectItems(AEItemStack.create(stack), Actionable.SIMULATE, mySrc);
            return left == null || left.getStackSize() != stack.field_77994_a;
        };
    }

    /**
     * Returns null when there is no ore filter upgrade or the filter string is empty. Otherwise it
     * builds the predicate once and keeps it in filterPredicate for later ticks.
     */
    private Predicate<IAEItemStack> getOrePredicate() {
        if (getInstalledUpgrades(Upgrades.ORE_FILTER) == 0 || oreFilterString.isEmpty()) {
            return null;
        }
        if (filterPredicate == null) {
            filterPredicate = OreFilteredList.makeFilter(oreFilterString);
        }
        return filterPredicate;
    }

    @Override
    public void setFilter(String filter) {
        // A null filter is stored as an empty string, which getOrePredicate treats as no ore
        // filter, and the change is then saved.
        super.setFilter(filter == null ? "" : filter);
        saveChanges();
    }

    /**
     * Moves at most one batch and returns how many items ended up in the network. It simulates
     * every step (removal, network capacity, power) before it takes anything from the target.
     */
    private long importItemBatch(InventoryAdaptor adaptor, ItemStack filter, boolean fuzzy, FuzzyMode fuzzyMode,
        IInventoryDestination destination, IMEMonitor<IAEItemStack> network, IEnergySource energy, long budget) {
        // A batch is capped at 64, so a budget of 200 sends 64 and a budget of 10 sends 10.
        int toSend = (int) Math.min(budget, 64);
        ItemStack simulated = fuzzy && filter != null
            ? adaptor.simulateSimilarRemove(toSend, filter, fuzzyMode, destination)
            : adaptor.simulateRemove(toSend, filter, destination);
        if (simulated == null || simulated.field_77994_a <= 0) return 0;

        IAEItemStack notStored = network
            .injectItems(AEItemStack.create(simulated), Actionable.SIMULATE, mySrc);
        long canStore = simulated.field_77994_a - (notStored == null ? 0 : notStored.getStackSize());
        // Power available in simulation also caps the amount. The +0.01 stops a value such as
        // 63.9999 from truncating to 63.
        canStore = Math.min(
            canStore,
            (long) (energy.extractAEPower(canStore, Actionable.SIMULATE, PowerMultiplier.CONFIG) + 0.01));
        if (canStore <= 0) return 0;

        // This is the first step that changes anything; it removes up to canStore items matching
        // the simulated stack.
        ItemStack removed = adaptor.removeItems((int) canStore, simulated, destination);
        if (removed == null || removed.field_77994_a <= 0) return 0;

        IAEItemStack left = (IAEItemStack) Platform
            .poweredInsert(energy, network, AEItemStack.create(removed), mySrc);
        // Items the powered insert refused go back to the target first. What the target will not
        // take is forced into the network, and anything left after that is dropped at the host's
        // position, so removed items are never simply discarded.
        if (left != null && left.getStackSize() > 0) {
            ItemStack notReturned = adaptor.addItems(left.getItemStack());
            if (notReturned != null && notReturned.field_77994_a > 0) {
                IAEItemStack lost = network.injectItems(AEItemStack.create(notReturned), Actionable.MODULATE, mySrc);
                if (lost != null && lost.getStackSize() > 0) {
                    TileEntity self = getHost().getTile();
                    Platform.spawnDrops(
                        self.func_145831_w(),
                        self.field_145851_c,
                        self.field_145848_d,
                        self.field_145849_e,
                        Collections.singletonList(lost.getItemStack()));
                }
            }
            // Only the stored portion counts against the budget, so removing 64 with 4 left over
            // returns 60.
            return removed.field_77994_a - left.getStackSize();
        }
        return removed.field_77994_a;
    }

    private void importGeneric(TileEntity target, ForgeDirection targetSide, IAEStackType<?> type,
        List<IAEStack<?>> filters, IMEMonitor<?> network, IEnergySource energy, long budget) {
        IMEInventory external = UniversalBusHelper.getTransferInventory(target, targetSide, type, mySrc);
        if (external == null) {
            return;
        }

        // Without filters, whatever the external inventory lists for this type is imported.
        List<IAEStack<?>> candidates = filters != null ? filters : UniversalBusHelper.listAvailable(external, type);
        for (IAEStack<?> candidate : candidates) {
            if (budget <= 0) return;
            // Each candidate is offered the whole remaining budget, which then shrinks by the
            // amount actually moved.
            long moved = UniversalBusHelper.importInto(energy, external, network, candidate, budget, mySrc);
            if (moved > 0) {
                budget -= moved;
                worked = true;
            }
        }
    }

    @Override
    public boolean importStuff(Object myTarget, IAEItemStack whatToImport, IMEMonitor<IAEItemStack> inv,
        IEnergySource energy, FuzzyMode fzMode) {
        // Returns true and moves nothing, because transfers run through doBusWork's own paths
        // instead.
        return true;
    }

    public boolean doOreDict(Object myTarget, IMEMonitor<IAEItemStack> inv, IEnergyGrid energy, FuzzyMode fzMode) {
        return false;
    }

    public int getPowerMultiplier() {
        return 1;
    }

    public int calculateAmountToSend() {
        // The long operation count is clamped to the int range, so a count above Integer.MAX_VALUE
        // becomes Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, UniversalBusHelper.calculateOperations(this));
    }

    public IMEMonitor<IAEItemStack> getMonitor() {
        try {
            // Returns null when the grid cannot be reached.
            return getProxy().getStorage().getItemInventory();
        } catch (GridAccessException e) {
            return null;
        }
    }

    public IAEStackType<IAEItemStack> getStackType() {
        return AEItemStackType.ITEM_STACK_TYPE;
    }

    public void saveAEStackInv() {
        saveChanges();
    }

    public boolean supportFuzzy() {
        return true;
    }

    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        // Sneak-clicks return false and open nothing. The client reports the click as handled, and
        // only the server opens the GUI.
        if (player.func_70093_af()) {
            return false;
        }
        if (Platform.isClient()) {
            return true;
        }
        GTNLGuiHandler.openGui(player, GuiType.UniversalBusGUI, this.getSide(), this.getHost().getTile());
        return true;
    }
}
