// Stand-in for AE2's PartBaseExportBus: only what this mod calls.
package appeng.parts.automation;

import appeng.api.config.FuzzyMode;
import appeng.api.config.SchedulingMode;
import appeng.api.config.Settings;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEStack;
import appeng.core.settings.TickRates;
import appeng.helpers.IOreFilterable;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public abstract class PartBaseExportBus<T extends IAEStack<T>> extends PartSharedItemBus<T> implements IOreFilterable {

    protected String oreFilterString = "";
    protected Predicate<T> filterPredicate;

    public PartBaseExportBus(ItemStack is) {
        super(is);
        this.getConfigManager().registerSetting(Settings.FUZZY_MODE, FuzzyMode.IGNORE_ALL);
        this.getConfigManager().registerSetting(Settings.SCHEDULING_MODE, SchedulingMode.DEFAULT);
    }

    protected abstract void doFuzzy(T aes, FuzzyMode fzMode, IEnergyGrid energy, IMEMonitor<T> gridInv);

    @Override
    public TickingRequest getTickingRequest(IGridNode node) {
        // The request never starts the bus asleep here, while AE2 passes whether redstone keeps
        // the bus idle; this stub checks redstone on each tick instead.
        return new TickingRequest(TickRates.ExportBus.getMin(), TickRates.ExportBus.getMax(), false, false);
    }

    public String getFilter() {
        return this.oreFilterString;
    }

    public void setFilter(String filter) {
        this.oreFilterString = filter;
        this.filterPredicate = null;
    }

    @Override
    public void readFromNBT(NBTTagCompound data) {
        super.readFromNBT(data);
        this.oreFilterString = data.func_74779_i("filter");
        this.filterPredicate = null;
    }

    @Override
    public void writeToNBT(NBTTagCompound data) {
        super.writeToNBT(data);
        data.func_74778_a("filter", this.oreFilterString);
    }
}
