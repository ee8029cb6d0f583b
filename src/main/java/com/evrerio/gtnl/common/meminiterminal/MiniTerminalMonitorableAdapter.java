/*
 * Lets mini terminal requests run ME monitorable actions, item stores and pin edits through an AE2
 * monitorable container without opening a window. Each request goes through run, which admits one
 * operation at a time, records its validity check and inventory destination, and clears the target
 * stack and context afterwards. The guarded power source, the action override and the pin
 * overrides all consult isOperationValid, so energy and changes only flow while an operation is
 * active and still valid. Monitor changes are forwarded to the observed catalog until close
 * detaches the adapter from the monitors collected at construction.
 */
package com.evrerio.gtnl.common.meminiterminal;

import appeng.api.config.Actionable;
import appeng.api.config.PinsRows;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.helpers.MonitorableAction;
import appeng.helpers.WirelessTerminalGuiObject;
import appeng.util.InventoryAdaptor;
import appeng.util.Platform;
import appeng.util.item.AEItemStack;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;

/** Monitorable container that mini terminal operations borrow one at a time; it never owns a window. */
public class MiniTerminalMonitorableAdapter extends ContainerMEMonitorable implements AutoCloseable {

    private final EntityPlayerMP owner;
    /**
     * One entry per stack type for which the host returns a monitor; close walks this list to
     * remove the adapter as a listener.
     */
    private final List<IMEMonitor<?>> monitors = new ObjectArrayList<>();
    private final IEnergySource guardedPower;
    private MiniTerminalCatalog catalog;
    /**
     * Non-null only while run is executing an action, which also blocks a second or nested
     * operation.
     */
    private OperationContext operation;
    private boolean closed;
    /**
     * Set by pin and row changes, read and reset by consumePinsChanged.
     */
    private boolean pinsChanged;

    public MiniTerminalMonitorableAdapter(EntityPlayerMP player, WirelessTerminalGuiObject host) {
        super(player.field_71071_by, host, false);
        this.owner = player;
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
            IMEMonitor<?> monitor = host.getMEMonitor(type);
            if (monitor != null) monitors.add(monitor);
        }
        // The lambdas read the fields at extraction time, so the power checks follow whatever
        // operation is current rather than the state at construction.
        this.guardedPower = guardPower(
            super.getPowerSource(),
            () -> operation != null,
            this::isOperationValid);
    }

    /** Runs one ME action if the adapter is open, idle and the validity check passes. */
    public void execute(
        MonitorableAction action,
        IAEStack<?> target,
        int pin,
        BooleanSupplier valid,
        InventoryAdaptor destination) {
        run(valid, destination, () -> {
            // A null target clears the container's target stack before the action runs.
            setTargetStack(target == null ? null : target.copy());
            doMonitorableAction(action, pin, owner);
            return null;
        }, null);
    }

    public ItemStack store(ItemStack reserved, BooleanSupplier valid) {
        // A null or empty stack is handed back untouched without opening an operation.
        if (reserved == null || reserved.field_77994_a <= 0) return reserved;
        // On rejection the caller gets the whole reserved stack back as the remainder.
        return run(valid, null, () -> super.shiftStoreItem(reserved), reserved);
    }

    public boolean setPinSettings(MiniTerminalPinSettings settings, BooleanSupplier valid) {
        return run(valid, null, () -> {
            // Rechecked inside the operation so a condition that fails after admission still
            // returns false.
            if (!isOperationValid()) return false;
            setPinsRows(settings.craftingRows(), settings.playerRows());
            pinsChanged = true;
            return true;
        }, false);
    }

    public void pin(IAEStack<?> target, int index, BooleanSupplier valid) {
        run(valid, null, () -> {
            setPin(target, index);
            return null;
        }, null);
    }

    private <T> T run(
        BooleanSupplier valid,
        InventoryAdaptor destination,
        Supplier<T> action,
        T rejected) {
        // Rejects when closed, when an operation is already running, or when the validity check
        // fails, returning the caller's rejected value unchanged.
        if (closed || operation != null || !valid.getAsBoolean()) return rejected;
        operation = new OperationContext(valid, destination);
        try {
            return action.get();
        } finally {
            // Runs even if the action throws, so a failed operation never leaves the adapter
            // locked or holding a target.
            setTargetStack(null);
            operation = null;
        }
    }

    public boolean isOperationValid() {
        // The supplier is re-evaluated on every call, so a check that turns false mid-operation
        // stops later power draws and actions.
        return !closed && operation != null && operation.valid.getAsBoolean();
    }

    public InventoryAdaptor inventoryDestination() {
        return operation == null ? null : operation.destination;
    }

    public void refund(ItemStack remainder) {
        if (remainder == null || remainder.field_77994_a <= 0) return;
        // Pushes the remainder into the item network; whatever the network hands back goes to the
        // player's inventory or is dropped.
        IAEItemStack returned = getItemMonitor().injectItems(
            AEItemStack.create(remainder),
            Actionable.MODULATE,
            getActionSource());
        if (returned != null) Platform.addToPlayerInvOrDrop(owner, returned.getItemStack());
    }

    static IEnergySource guardPower(
        IEnergySource source,
        BooleanSupplier active,
        BooleanSupplier valid) {
        return (amount, mode, multiplier) -> {
            // Outside an operation every request yields 0, so nothing is drawn.
            if (source == null || !active.getAsBoolean()) return 0D;
            // A simulated draw also requires the validity check, while a modulated draw only needs
            // an active operation.
            if (mode == Actionable.SIMULATE && !valid.getAsBoolean()) return 0D;
            return source.extractAEPower(amount, mode, multiplier);
        };
    }

    @Override
    public IEnergySource getPowerSource() {
        // guardedPower is still null while the superclass constructor runs, so calls made then get
        // the raw source.
        return guardedPower == null ? super.getPowerSource() : guardedPower;
    }

    @Override
    public void doMonitorableAction(MonitorableAction action, int custom, EntityPlayerMP player) {
        // Actions from any other player, or outside a valid operation, are silently ignored.
        if (player == owner && isOperationValid()) super.doMonitorableAction(action, custom, player);
    }

    @Override
    public void setPin(IAEStack<?> stack, int index) {
        if (!isOperationValid()) return;
        super.setPin(stack, index);
        pinsChanged = true;
    }

    @Override
    public void setPinsRows(PinsRows crafting, PinsRows player) {
        if (!isOperationValid()) return;
        // Identical rows change nothing and leave the flag as it was.
        if (crafting == getCraftingPinsRows() && player == getPlayerPinsRows()) return;
        super.setPinsRows(crafting, player);
        pinsChanged = true;
    }

    public boolean consumePinsChanged() {
        boolean changed = pinsChanged;
        pinsChanged = false;
        return changed;
    }

    void observeCatalog(MiniTerminalCatalog catalog) {
        // Once closed, any catalog passed in is discarded.
        this.catalog = closed ? null : catalog;
    }

    protected void updateHeld(EntityPlayerMP player) {}

    public void func_75132_a(ICrafting crafter) {
        // Registering a listener window is refused outright because the adapter only exists for
        // borrowed operations.
        throw new IllegalStateException("A mini terminal operation adapter cannot own a container window");
    }

    public void func_75142_b() {}

    protected void portableSourceTick() {}

    protected void checkItem(Object target) {}

    public boolean func_75145_c(EntityPlayer player) {
        return false;
    }

    public void postChange(
        IBaseMonitor<IAEStack<?>> monitor,
        Iterable<IAEStack<?>> changes,
        BaseActionSource source) {
        // Changes are dropped after close or while no catalog is observed.
        if (closed || catalog == null) return;
        for (IAEStack<?> changed : changes) catalog.changed(changed);
    }

    public void onListUpdate() {
        if (!closed && catalog != null) catalog.onListUpdate();
    }

    public boolean isValid(Object token) {
        return !closed;
    }

    public void func_75134_a(EntityPlayer player) {
        close();
    }

    @Override
    public void close() {
        // Repeated closes do nothing.
        if (closed) return;
        closed = true;
        catalog = null;
        setValidContainer(false);
        // The finally still empties the list and clears the target if removing a listener throws.
        try {
            for (IMEMonitor<?> monitor : monitors) monitor.removeListener(this);
        } finally {
            monitors.clear();
            setTargetStack(null);
        }
    }

    private record OperationContext(BooleanSupplier valid, InventoryAdaptor destination) {}
}
