// Stand-in for AE2's ContainerMEMonitorable: only what this mod calls.
package appeng.container.implementations;

import appeng.api.config.Actionable;
import appeng.api.config.PinsRows;
import appeng.api.implementations.guiobjects.IGuiItemObject;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.container.AEBaseContainer;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketMEInventoryUpdate;
import appeng.helpers.MonitorableAction;
import appeng.items.contents.PinsHolder;
import appeng.util.InventoryAdaptor;
import appeng.util.Platform;
import appeng.util.inv.AdaptorIInventory;
import appeng.util.inv.AdaptorPlayerInventory;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEFluidStackType;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEItemStackType;

import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanOpenHashMap;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidContainerItem;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ContainerMEMonitorable extends AEBaseContainer implements IMEMonitorHandlerReceiver<IAEStack<?>> {

    // Crafting pins 0 to 143, player pins 144 to 287.
    private static final int PIN_SLOTS = 288;
    private static final int PLAYER_PINS = 144;

    private final ITerminalHost host;
    private final IAEStack<?>[] pins = new IAEStack<?>[PIN_SLOTS];
    private final Reference2BooleanMap<IAEStackType<?>> typeFilters = new Reference2BooleanOpenHashMap<>();
    private final PinsHolder pinsHolder;
    private final Map<IAEStackType<?>, IMEMonitor<?>> monitors = new Reference2ObjectOpenHashMap<>();
    private final Set<IAEStack<?>> changed = new LinkedHashSet<>();
    private IAEStack<?> targetStack;
    private PinsRows craftingPinsRows = PinsRows.DISABLED;
    private PinsRows playerPinsRows = PinsRows.DISABLED;

    // The terminal screen AE2 opens (GuiBridge.GUI_ME) shows the player's inventory.
    public ContainerMEMonitorable(InventoryPlayer ip, ITerminalHost monitorable) {
        this(ip, monitorable, true);
    }

    public ContainerMEMonitorable(InventoryPlayer ip, ITerminalHost monitorable, boolean bindInventory) {
        super(ip, monitorable);
        this.host = monitorable;
        // A terminal item keeps each player's pin rows and pins on itself; they start where it left them.
        this.pinsHolder = monitorable instanceof IGuiItemObject item && item.getItemStack() != null
            ? new PinsHolder(item.getItemStack())
            : null;
        if (this.pinsHolder != null) {
            this.craftingPinsRows = this.pinsHolder.getCraftingPinsRows(ip.field_70458_d);
            this.playerPinsRows = this.pinsHolder.getPlayerPinsRows(ip.field_70458_d);
            NBTTagList saved = this.pinsHolder.getPinsInv(ip.field_70458_d).func_150295_c("stacks", 10);
            for (int i = 0; i < saved.func_74745_c(); i++) {
                NBTTagCompound pin = saved.func_150305_b(i);
                this.pins[pin.func_74762_e("Slot")] = IAEStack.fromNBTGeneric(pin);
            }
        }
        // As AE2 does on the server: the container hears every change of each stack type's monitor.
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
            IMEMonitor<?> monitor = monitorable == null || !Platform.isServer() ? null : monitorable.getMEMonitor(type);
            if (monitor == null) continue;
            monitor.addListener(this, null);
            this.monitors.put(type, monitor);
        }
        if (bindInventory) {
            this.bindPlayerInventory(ip, 0, 0);
        }
    }

    public IGridNode getNetworkNode() {
        return this.getActionHost() == null ? null : this.getActionHost().getActionableNode();
    }

    public IMEMonitor<IAEItemStack> getItemMonitor() {
        return this.host.getItemInventory();
    }

    public void setTargetStack(IAEStack<?> stack) {
        this.targetStack = stack;
    }

    // A click on the target, each move paid from the power source: shift-click moves one stack of it into the player's
    // inventory, a region move as many as fit; the cursor actions and the fluid container actions act on the held stack.
    public void doMonitorableAction(MonitorableAction action, int custom, EntityPlayerMP player) {
        if (this.getPowerSource() == null) return;
        switch (action) {
            case SHIFT_CLICK, MOVE_REGION -> this.moveToInventory(action, player);
            case PICKUP_OR_SET_DOWN, SPLIT_OR_PLACE_SINGLE, PICKUP_SINGLE, ROLL_UP, ROLL_DOWN -> this.cursor(action, player);
            case FILL_SINGLE_CONTAINER, FILL_CONTAINERS, DRAIN_SINGLE_CONTAINER, DRAIN_CONTAINERS -> this.containers(action, player);
            default -> {
                return;
            }
        }
        this.updateHeld(player);
    }

    private void moveToInventory(MonitorableAction action, EntityPlayerMP player) {
        IMEMonitor<IAEItemStack> monitor = this.getItemMonitor();
        if (!(this.targetStack instanceof IAEItemStack target) || monitor == null) {
            return;
        }
        InventoryAdaptor adaptor = this.inventoryDestination();
        if (adaptor == null) adaptor = new AdaptorIInventory(new AdaptorPlayerInventory(player.field_71071_by, false));
        int stacks = action == MonitorableAction.SHIFT_CLICK ? 1 : 9 * 4;
        for (int i = 0; i < stacks; i++) {
            IAEItemStack request = target.copy();
            ItemStack wanted = request.getItemStack();
            wanted.field_77994_a = wanted.func_77976_d();
            ItemStack left = adaptor.simulateAdd(wanted);
            request.setStackSize(wanted.field_77994_a - (left == null ? 0 : left.field_77994_a));
            if (request.getStackSize() <= 0) return;
            IAEItemStack extracted = (IAEItemStack) Platform
                .poweredExtraction(this.getPowerSource(), monitor, request, this.getActionSource());
            if (extracted == null) return;
            ItemStack rest = adaptor.addItems(extracted.getItemStack());
            if (rest != null) monitor.injectItems(AEItemStack.create(rest), Actionable.MODULATE, this.getActionSource());
        }
    }

    // A held stack goes back whole (set down) or one of it (place single, roll down); an empty hand takes a stack of the
    // target, half of what the network has (split) or one (pickup single, roll up), and a hand holding it one more.
    private void cursor(MonitorableAction action, EntityPlayerMP player) {
        IMEMonitor<IAEItemStack> monitor = this.getItemMonitor();
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack held = inventory.func_70445_o();
        if (monitor == null) return;
        if (held != null && action != MonitorableAction.PICKUP_SINGLE && action != MonitorableAction.ROLL_UP) {
            int offered = action == MonitorableAction.PICKUP_OR_SET_DOWN ? held.field_77994_a : 1;
            IAEItemStack left = (IAEItemStack) Platform.poweredInsert(this.getPowerSource(), monitor,
                AEItemStack.create(held).setStackSize(offered), this.getActionSource());
            held.field_77994_a -= offered - (left == null ? 0 : (int) left.getStackSize());
            if (held.field_77994_a <= 0) inventory.func_70437_b(null);
            return;
        }
        if (!(this.targetStack instanceof IAEItemStack target) || action == MonitorableAction.ROLL_DOWN) return;
        int room = held == null ? target.getItemStack().func_77976_d()
            : target.isSameType(held) ? held.func_77976_d() - held.field_77994_a : 0;
        IAEItemStack stored = monitor.getStorageList().findPrecise(target);
        long amount = held != null || action == MonitorableAction.PICKUP_SINGLE || action == MonitorableAction.ROLL_UP ? 1
            : action == MonitorableAction.PICKUP_OR_SET_DOWN ? room : stored == null ? 0 : (stored.getStackSize() + 1) / 2;
        if (Math.min(amount, room) <= 0) return;
        IAEItemStack got = (IAEItemStack) Platform.poweredExtraction(this.getPowerSource(), monitor,
            target.copy().setStackSize(Math.min(amount, room)), this.getActionSource());
        if (got == null) return;
        if (held == null) inventory.func_70437_b(got.getItemStack());
        else held.field_77994_a += (int) got.getStackSize();
    }

    // The held fluid containers, one (single) or each of the stack: filled from the target's fluid, or emptied into the
    // network. A container taken off a stack of several goes to the player's inventory.
    private void containers(MonitorableAction action, EntityPlayerMP player) {
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack held = inventory.func_70445_o();
        IMEMonitor<IAEFluidStack> monitor = this.host == null ? null : this.host.getMEMonitor(AEFluidStackType.FLUID_STACK_TYPE);
        boolean fill = action == MonitorableAction.FILL_SINGLE_CONTAINER || action == MonitorableAction.FILL_CONTAINERS;
        if (held == null || !(held.func_77973_b() instanceof IFluidContainerItem item) || monitor == null
            || fill && !(this.targetStack instanceof IAEFluidStack)) return;
        boolean single = action == MonitorableAction.FILL_SINGLE_CONTAINER || action == MonitorableAction.DRAIN_SINGLE_CONTAINER;
        for (int i = single ? 1 : held.field_77994_a; i > 0; i--) {
            ItemStack one = Platform.copyStackWithSize(held, 1);
            if (!(fill ? this.fill(monitor, item, one) : this.drain(monitor, item, one))) return;
            if (held.field_77994_a == 1) {
                inventory.func_70437_b(one);
                return;
            }
            held.field_77994_a--;
            Platform.addToPlayerInvOrDrop(player, one);
        }
    }

    private boolean fill(IMEMonitor<IAEFluidStack> monitor, IFluidContainerItem item, ItemStack container) {
        IAEFluidStack target = (IAEFluidStack) this.targetStack;
        FluidStack probe = target.getFluidStack();
        probe.amount = Integer.MAX_VALUE;
        int space = item.fill(container, probe, false);
        IAEFluidStack got = space <= 0 ? null : (IAEFluidStack) Platform.poweredExtraction(this.getPowerSource(), monitor,
            target.copy().setStackSize(space), this.getActionSource());
        if (got == null) return false;
        int filled = item.fill(container, got.getFluidStack(), true);
        if (filled < got.getStackSize()) {
            monitor.injectItems(got.copy().setStackSize(got.getStackSize() - filled), Actionable.MODULATE, this.getActionSource());
        }
        return filled > 0;
    }

    private boolean drain(IMEMonitor<IAEFluidStack> monitor, IFluidContainerItem item, ItemStack container) {
        FluidStack inside = item.drain(container, Integer.MAX_VALUE, false);
        if (inside == null || inside.amount <= 0) return false;
        IAEFluidStack left = (IAEFluidStack) Platform.poweredInsert(this.getPowerSource(), monitor, AEFluidStack.create(inside),
            this.getActionSource());
        int stored = inside.amount - (left == null ? 0 : (int) left.getStackSize());
        if (stored > 0) item.drain(container, stored, true);
        return stored > 0;
    }

    /** Where moved items go; the player's inventory unless a subclass names another. */
    public InventoryAdaptor inventoryDestination() {
        return null;
    }

    public ItemStack shiftStoreItem(ItemStack input) {
        IMEMonitor<IAEItemStack> monitor = this.getItemMonitor();
        if (monitor == null || this.getPowerSource() == null || input == null) {
            return input;
        }
        IAEItemStack left = (IAEItemStack) Platform
            .poweredInsert(this.getPowerSource(), monitor, AEItemStack.create(input), this.getActionSource());
        return left == null ? null : left.getItemStack();
    }

    public IAEStack<?> getPin(int index) {
        return index >= 0 && index < PIN_SLOTS ? this.pins[index] : null;
    }

    public void setPin(IAEStack<?> stack, int index) {
        if (index < 0 || index >= PIN_SLOTS) return;
        this.pins[index] = stack == null ? null : stack.copy();
        if (this.pinsHolder == null) return;
        NBTTagList saved = new NBTTagList();
        for (int i = 0; i < PIN_SLOTS; i++) {
            if (this.pins[i] == null) continue;
            NBTTagCompound pin = this.pins[i].toNBTGeneric();
            pin.func_74768_a("Slot", i);
            saved.func_74742_a(pin);
        }
        this.pinsHolder.getPinsInv(this.getInventoryPlayer().field_70458_d).func_74782_a("stacks", saved);
    }

    public PinsRows getCraftingPinsRows() {
        return this.craftingPinsRows;
    }

    public PinsRows getPlayerPinsRows() {
        return this.playerPinsRows;
    }

    public void setPinsRows(PinsRows crafting, PinsRows player) {
        this.craftingPinsRows = crafting;
        this.playerPinsRows = player;
        if (this.pinsHolder != null) {
            this.pinsHolder.setPinsRows(this.getInventoryPlayer().field_70458_d, crafting, player);
        }
    }

    public void updateTypeFilters(Reference2BooleanMap<IAEStackType<?>> filters) {
        this.typeFilters.clear();
        for (IAEStackType<?> type : AEStackTypeRegistry.getAllTypes()) {
            this.typeFilters.put(type, filters.getOrDefault(type, type == AEItemStackType.ITEM_STACK_TYPE));
        }
    }

    public void postChange(IBaseMonitor<IAEStack<?>> monitor, Iterable<IAEStack<?>> change, BaseActionSource source) {
        for (IAEStack<?> stack : change) this.changed.add(stack.copy());
    }

    // A player who starts watching gets the whole list of each stack type, as AE2 sends it to the terminal screen.
    @Override
    public void func_75132_a(ICrafting crafter) {
        super.func_75132_a(crafter);
        if (!(crafter instanceof EntityPlayerMP player)) return;
        // All stacks of every type go in this one packet. AE2 starts a new packet each time one
        // fills up.
        PacketMEInventoryUpdate update = new PacketMEInventoryUpdate((byte) 0);
        for (IMEMonitor<?> monitor : this.monitors.values()) {
            for (Object stack : monitor.getStorageList()) update.appendItem((IAEStack<?>) stack);
        }
        NetworkHandler.instance.sendTo(update, player);
    }

    // Each stack that changed goes to the watching players with its amount now (0 once it is gone).
    @Override
    public void func_75142_b() {
        if (!this.changed.isEmpty()) {
            PacketMEInventoryUpdate update = new PacketMEInventoryUpdate((byte) 0);
            for (IAEStack stack : this.changed) {
                IMEMonitor monitor = this.monitors.get(stack.getStackType());
                IAEStack now = monitor == null ? null : monitor.getStorageList().findPrecise(stack);
                update.appendItem(now != null ? now : stack.copy().setStackSize(0));
            }
            this.changed.clear();
            for (ICrafting crafter : this.field_75149_d) {
                if (crafter instanceof EntityPlayerMP player) NetworkHandler.instance.sendTo(update, player);
            }
        }
        this.standardDetectAndSendChanges();
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        for (IMEMonitor<?> monitor : this.monitors.values()) monitor.removeListener(this);
    }

    public void onListUpdate() {}

    public boolean isValid(Object verificationToken) {
        return this.isValidContainer();
    }
}
