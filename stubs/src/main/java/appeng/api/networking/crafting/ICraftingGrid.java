// Stand-in for AE2's ICraftingGrid: only what this mod calls.
package appeng.api.networking.crafting;

import java.util.List;
import java.util.concurrent.Future;

import net.minecraft.world.World;

import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridCache;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStack;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

public interface ICraftingGrid extends IGridCache {

    ImmutableCollection<ICraftingPatternDetails> getCraftingFor(IAEStack<?> whatToCraft,
        ICraftingPatternDetails details, int slot, World world);

    List<ICraftingMedium> getMediums(ICraftingPatternDetails key);

    ImmutableSet<ICraftingCPU> getCpus();

    @SuppressWarnings("rawtypes")
    Future<ICraftingJob> beginCraftingJob(World world, IGrid grid, BaseActionSource actionSrc, IAEStack<?> slotItem,
        CraftingMode craftingMode, ICraftingCallback callback);
}
