// Stand-in for AE2's PartUpgradeable: only what this mod calls.
package appeng.parts.automation;

import appeng.api.config.Upgrades;
import appeng.api.implementations.IUpgradeableHost;
import appeng.api.util.IConfigManager;
import appeng.parts.PartBasicState;
import appeng.tile.inventory.IIAEStackInventory;
import appeng.util.ConfigManager;

import java.util.List;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public abstract class PartUpgradeable extends PartBasicState implements IUpgradeableHost, IIAEStackInventory {

    private final IConfigManager manager;
    private UpgradeInventory upgrades;

    public PartUpgradeable(ItemStack is) {
        super(is);
        this.manager = new ConfigManager((manager, setting, value) -> this.updateSetting(manager, setting, value));
    }

    protected int getUpgradeSlots() {
        return 4;
    }

    private UpgradeInventory upgrades() {
        if (this.upgrades == null) {
            this.upgrades = new UpgradeInventory(this.is, this.getUpgradeSlots(), this::upgradesChanged);
        }
        return this.upgrades;
    }

    public int getInstalledUpgrades(Upgrades u) {
        return this.upgrades().getInstalledUpgrades(u);
    }

    public IConfigManager getConfigManager() {
        return this.manager;
    }

    public IInventory getInventoryByName(String name) {
        return "upgrades".equals(name) ? this.upgrades() : null;
    }

    public void updateSetting(IConfigManager manager, Enum settingName, Enum newValue) {}

    public void upgradesChanged() {}

    // Broken off, the part drops its upgrade cards.
    @Override
    public void getDrops(List<ItemStack> drops, boolean wrenched) {
        for (int slot = 0; slot < this.upgrades().func_70302_i_(); slot++) {
            if (this.upgrades().func_70301_a(slot) != null) drops.add(this.upgrades().func_70301_a(slot));
        }
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        this.manager.readFromNBT(data);
        this.upgrades().readFromNBT(data, "upgrades");
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        this.manager.writeToNBT(data);
        this.upgrades().writeToNBT(data, "upgrades");
    }
}
