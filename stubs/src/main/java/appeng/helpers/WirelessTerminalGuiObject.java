// Stand-in for AE2's WirelessTerminalGuiObject: a wireless terminal item bound to its network.
package appeng.helpers;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.implementations.guiobjects.IPortableCell;
import appeng.api.implementations.items.IAEItemPowerStorage;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.tile.networking.TileWireless;
import appeng.util.TerminalSettings;

import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;

public class WirelessTerminalGuiObject implements IPortableCell, IActionHost {

    private final IWirelessTermHandler wth;
    private final ItemStack effectiveItem;
    private final EntityPlayer myPlayer;
    private final World world;
    private final int inventorySlot;
    private final Map<EntityPlayer, Reference2BooleanMap<IAEStackType<?>>> typeFilters = new HashMap<>();
    private IGridNode node;
    private IGrid targetGrid;
    private double myRange = Double.MAX_VALUE;

    public WirelessTerminalGuiObject(IWirelessTermHandler wh, ItemStack is, EntityPlayer ep, World w, int x, int y,
        int z) {
        this.wth = wh;
        this.effectiveItem = is;
        this.myPlayer = ep;
        this.world = w;
        this.inventorySlot = x;
        String key = wh == null || is == null ? null : wh.getEncryptionKey(is);
        if (key != null && !key.isEmpty()) {
            try {
                Object locatable = AEApi.instance().registries().locatable().getLocatableBy(Long.parseLong(key));
                if (locatable instanceof IGridHost host) {
                    this.node = host.getGridNode(ForgeDirection.UNKNOWN);
                    this.targetGrid = node == null ? null : node.getGrid();
                }
            } catch (NumberFormatException ignored) {
                // An unreadable key binds to no network.
            }
        }
    }

    @Override
    public ItemStack getItemStack() {
        return effectiveItem;
    }

    public int getInventorySlot() {
        return inventorySlot;
    }

    public IGrid getGrid() {
        return targetGrid;
    }

    public double getRange() {
        return myRange;
    }

    // In range of an active access point of the bound network in the player's world; the nearest gives the range.
    public boolean rangeCheck() {
        myRange = Double.MAX_VALUE;
        if (targetGrid == null) return false;
        double nearest = Double.MAX_VALUE;
        for (IGridNode node : targetGrid.getMachines(TileWireless.class)) {
            TileWireless wap = (TileWireless) node.getMachine();
            if (wap.func_145831_w() != myPlayer.field_70170_p || !wap.isActive()) continue;
            double dx = wap.field_145851_c - myPlayer.field_70165_t;
            double dy = wap.field_145848_d - myPlayer.field_70163_u;
            double dz = wap.field_145849_e - myPlayer.field_70161_v;
            double r = dx * dx + dy * dy + dz * dz;
            if (r < wap.getRange() * wap.getRange() && r < nearest) nearest = r;
        }
        if (nearest == Double.MAX_VALUE) return false;
        myRange = Math.sqrt(nearest);
        return true;
    }

    public Reference2BooleanMap<IAEStackType<?>> getTypeFilter(EntityPlayer player) {
        return typeFilters.computeIfAbsent(player, p -> {
            TerminalSettings settings = new TerminalSettings();
            settings.readFromNBT(effectiveItem == null ? null : effectiveItem.func_77978_p());
            return settings.getFilters(p).getFiltersMap();
        });
    }

    @Override
    public IMEMonitor<IAEItemStack> getItemInventory() {
        IStorageGrid storage = targetGrid == null ? null : targetGrid.getCache(IStorageGrid.class);
        return storage == null ? null : storage.getItemInventory();
    }

    @Override
    public <T extends IAEStack<T>> IMEMonitor<T> getMEMonitor(IAEStackType<T> type) {
        IStorageGrid storage = targetGrid == null ? null : targetGrid.getCache(IStorageGrid.class);
        return storage == null ? null : storage.getMEMonitor(type);
    }

    // As AE2: the terminal pays from its own battery, all or nothing.
    @Override
    public double extractAEPower(double amt, Actionable mode, PowerMultiplier usePowerMultiplier) {
        if (!(wth instanceof IAEItemPowerStorage battery) || effectiveItem == null) return 0;
        if (mode == Actionable.SIMULATE) return battery.getAECurrentPower(effectiveItem) >= amt ? amt : 0;
        return battery.extractAEPower(effectiveItem, amt) >= amt - 0.5 ? amt : 0;
    }

    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        return node;
    }

    @Override
    public IGridNode getActionableNode() {
        // Returns the bound node whether or not the player is in range; AE2 instead gives the node
        // of the access point found in range, and null when there is none.
        rangeCheck();
        return node;
    }
}
