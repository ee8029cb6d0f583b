// Stand-in for AE2's ICraftingJob (GTNH fork): only what this mod calls or implements.
package appeng.api.networking.crafting;

import appeng.api.config.CraftingMode;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.crafting.MECraftingInventory;

@SuppressWarnings("rawtypes")
public interface ICraftingJob<StackType extends IAEStack> {

    boolean isSimulation();

    long getByteTotal();

    StackType getOutput();

    void populatePlan(IItemList<IAEStack<?>> plan);

    void startCrafting(MECraftingInventory storage, ICraftingCPU craftingCPUCluster, BaseActionSource src);

    boolean simulateFor(int milli);

    default CraftingMode getCraftingMode() {
        return CraftingMode.STANDARD;
    }

    default boolean supportsCPUCluster(ICraftingCPU cluster) {
        return true;
    }
}
