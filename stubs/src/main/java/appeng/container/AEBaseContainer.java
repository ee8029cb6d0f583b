// Stand-in for AE2's AEBaseContainer: only what this mod calls.
package appeng.container;

import appeng.api.config.SecurityPermissions;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.ISecurityGrid;
import appeng.api.networking.security.PlayerSource;
import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.container.slot.SlotFake;
import appeng.container.sync.SyncRegistrar;
import appeng.core.sync.AppEngPacket;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketVirtualSlot;
import appeng.tile.inventory.IAEStackInventory;
import appeng.util.Platform;

import io.netty.buffer.ByteBuf;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Objects;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S2FPacketSetSlot;

public abstract class AEBaseContainer extends Container {

    private final InventoryPlayer invPlayer;
    private final Object target;
    private final SyncRegistrar syncRegistrar = new SyncRegistrar();
    private ContainerOpenContext openContext;
    private PrimaryGui primaryGui;
    private IEnergySource powerSrc;
    private BaseActionSource mySrc;
    private boolean isContainerValid = true;

    public AEBaseContainer(InventoryPlayer ip, Object anchor) {
        this.invPlayer = ip;
        this.target = anchor;
        if (anchor instanceof IEnergySource source) {
            this.powerSrc = source;
        }
    }

    public InventoryPlayer getInventoryPlayer() {
        return this.invPlayer;
    }

    public Object getTarget() {
        return this.target;
    }

    protected IActionHost getActionHost() {
        return this.target instanceof IActionHost host ? host : null;
    }

    public BaseActionSource getActionSource() {
        if (this.mySrc == null) {
            this.mySrc = new PlayerSource(this.invPlayer.field_70458_d, this.getActionHost());
        }
        return this.mySrc;
    }

    public IEnergySource getPowerSource() {
        return this.powerSrc;
    }

    protected void setPowerSource(IEnergySource powerSrc) {
        this.powerSrc = powerSrc;
    }

    public ContainerOpenContext getOpenContext() {
        return this.openContext;
    }

    public void setOpenContext(ContainerOpenContext openContext) {
        this.openContext = openContext;
    }

    public PrimaryGui getPrimaryGui() {
        return this.primaryGui;
    }

    public void setPrimaryGui(PrimaryGui primaryGui) {
        this.primaryGui = primaryGui;
    }

    public boolean isValidContainer() {
        return this.isContainerValid;
    }

    public void setValidContainer(boolean isContainerValid) {
        this.isContainerValid = isContainerValid;
    }

    public SyncRegistrar syncRegistrar() {
        return this.syncRegistrar;
    }

    /**
     * Access is checked on every call here, while AE2 checks it only once every 20 calls.
     */
    protected void verifyPermissions(SecurityPermissions security, boolean requirePower) {
        if (Platform.isClient()) {
            return;
        }
        this.setValidContainer(this.isValidContainer() && this.hasAccess(security, requirePower));
    }

    protected boolean hasAccess(SecurityPermissions perm, boolean requirePower) {
        IActionHost host = this.getActionHost();
        IGridNode node = host == null ? null : host.getActionableNode();
        IGrid grid = node == null ? null : node.getGrid();
        if (grid == null) {
            return false;
        }
        if (requirePower) {
            IEnergyGrid energy = grid.getCache(IEnergyGrid.class);
            if (!energy.isNetworkPowered()) {
                return false;
            }
        }
        ISecurityGrid security = grid.getCache(ISecurityGrid.class);
        return security.hasPermission(this.invPlayer.field_70458_d, perm);
    }

    /**
     * These are plain game slots, while AE2 adds its own player-inventory and hotbar slot types
     * and locks the slot that holds a locked item.
     */
    protected void bindPlayerInventory(InventoryPlayer ip, int offsetX, int offsetY) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                this.func_75146_a(new Slot(ip, j + i * 9 + 9, 8 + j * 18 + offsetX, offsetY + i * 18));
            }
        }
        for (int i = 0; i < 9; i++) {
            this.func_75146_a(new Slot(ip, i, 8 + i * 18 + offsetX, 58 + offsetY));
        }
    }

    /** The slots that changed since the client was last told go to the player's container on the client. */
    public void updateVirtualSlots(StorageName invName, IAEStackInventory inventory, IAEStack<?>[] clientSlotsStacks) {
        Int2ObjectMap<IAEStack<?>> changed = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < clientSlotsStacks.length && i < inventory.getSizeInventory(); i++) {
            IAEStack<?> stack = inventory.getAEStackInSlot(i);
            IAEStack<?> known = clientSlotsStacks[i];
            if (!Objects.equals(stack, known) || stack != null && stack.getStackSize() != known.getStackSize()) {
                changed.put(i, stack);
            }
            clientSlotsStacks[i] = stack == null ? null : stack.copy();
        }
        if (!changed.isEmpty() && this.invPlayer.field_70458_d instanceof EntityPlayerMP player) {
            NetworkHandler.instance.sendTo(new PacketVirtualSlot(invName, changed), player);
        }
    }

    /** The player's held-on-mouse stack goes to the client, as the game sends it: a set-slot packet of window -1. */
    protected void updateHeld(EntityPlayerMP player) {
        if (player.field_71135_a != null) player.field_71135_a.func_147359_a(new S2FPacketSetSlot(-1, -1, player.field_71071_by.func_70445_o()));
    }

    /** The sync handlers' changes go to the players watching, to their open container of this window. */
    protected void standardDetectAndSendChanges() {
        ByteBuf changes = this.syncRegistrar.detectChanges();
        int window = this.field_75152_c;
        for (ICrafting crafter : this.field_75149_d) {
            if (changes == null || !(crafter instanceof EntityPlayerMP player)) continue;
            NetworkHandler.instance.sendTo(new AppEngPacket() {

                @Override
                public void clientPacketData(EntityPlayer client) {
                    if (client.field_71070_bA instanceof AEBaseContainer open && open.field_75152_c == window) {
                        open.syncRegistrar.receive(changes.copy());
                    }
                }
            }, player);
        }
        super.func_75142_b();
    }

    /**
     * Only the valid flag decides here, while AE2 also asks an inventory target whether the player
     * may use it.
     */
    public boolean func_75145_c(EntityPlayer player) {
        return this.isContainerValid;
    }

    // A click on a fake slot sets it as AE2's inventory action does: to a copy of the held stack (one of it for the
    // right button), or empty for an empty hand; the held stack stays on the cursor.
    @Override
    public ItemStack slotClick(int slotId, int button, int mode, EntityPlayer player) {
        Slot slot = slotId >= 0 && slotId < this.field_75151_b.size() ? this.func_75139_a(slotId) : null;
        if (!(slot instanceof SlotFake) || mode != 0) return super.slotClick(slotId, button, mode, player);
        ItemStack hand = player.field_71071_by.func_70445_o();
        ItemStack set = hand == null ? null : hand.func_77946_l();
        if (set != null && button == 1) set.field_77994_a = 1;
        slot.func_75215_d(set);
        return null;
    }
}
