// Stand-in for AE2's PartSharedItemBus: only what this mod calls.
package appeng.parts.automation;

import appeng.api.config.RedstoneMode;
import appeng.api.config.Settings;
import appeng.api.config.Upgrades;
import appeng.api.networking.IGridNode;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.tile.inventory.IAEStackInventory;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public abstract class PartSharedItemBus<T extends IAEStack<T>> extends PartUpgradeable implements IGridTickable {

    private final IAEStackInventory config = new IAEStackInventory(this, 9, StorageName.CONFIG);
    private boolean lastRedstone;

    public PartSharedItemBus(ItemStack is) {
        super(is);
        this.getConfigManager().registerSetting(Settings.REDSTONE_CONTROLLED, RedstoneMode.IGNORE);
    }

    private RedstoneMode getRSMode() {
        return this.getInstalledUpgrades(Upgrades.REDSTONE) > 0
            ? (RedstoneMode) this.getConfigManager().getSetting(Settings.REDSTONE_CONTROLLED)
            : RedstoneMode.IGNORE;
    }

    // The redstone power the world gives the bus's block.
    private boolean hasRedstone() {
        TileEntity self = this.getHost().getTile();
        World world = self.func_145831_w();
        return world != null && world.func_72864_z(self.field_145851_c, self.field_145848_d, self.field_145849_e);
    }

    // Once per pulse: a signal that comes on makes the bus work once.
    @Override
    public void onNeighborChanged() {
        boolean powered = this.hasRedstone();
        if (powered != this.lastRedstone) {
            this.lastRedstone = powered;
            if (powered && this.getRSMode() == RedstoneMode.SIGNAL_PULSE) this.doBusWork();
        }
    }

    public int availableSlots() {
        return Math.min(1 + this.getInstalledUpgrades(Upgrades.CAPACITY) * 4, this.config.getSizeInventory());
    }

    public IAEStackInventory getAEInventoryByName(StorageName name) {
        return name == StorageName.CONFIG ? this.config : null;
    }

    public void saveAEStackInv() {
        this.saveChanges();
    }

    public boolean canDoBusWork() {
        TileEntity self = this.getHost().getTile();
        World world = self.func_145831_w();
        return world != null && world.func_72899_e(
            self.field_145851_c + this.getSide().offsetX,
            self.field_145848_d + this.getSide().offsetY,
            self.field_145849_e + this.getSide().offsetZ);
    }

    public Object getTileEntity(TileEntity self, int x, int y, int z) {
        World world = self.func_145831_w();
        return world == null ? null : world.func_147438_o(x, y, z);
    }

    public String getBusName() {
        return this.getItemStack().func_82833_r();
    }

    public abstract TickRateModulation doBusWork();

    // The grid's tick manager calls this at the bus's rate; the work's answer moves the rate. With a redstone card the
    // bus works only as its redstone mode says (once per pulse: only on the signal's rise).
    @Override
    public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLastCall) {
        // Redstone is checked on every tick here, while AE2 puts the bus to sleep and wakes it
        // through the grid's tick manager when the redstone state changes.
        boolean works = switch (this.getRSMode()) {
            case IGNORE -> true;
            case HIGH_SIGNAL -> this.hasRedstone();
            case LOW_SIGNAL -> !this.hasRedstone();
            case SIGNAL_PULSE -> false;
        };
        return works ? this.doBusWork() : TickRateModulation.IDLE;
    }

    public abstract IAEStackType<T> getStackType();

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        this.config.readFromNBT(data, "config");
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        this.config.writeToNBT(data, "config");
    }
}
