// Stand-in for AE2's IItemDefinition: only what this mod calls.
package appeng.api.definitions;

import net.minecraft.item.ItemStack;

import com.google.common.base.Optional;

public interface IItemDefinition {

    Optional<ItemStack> maybeStack(int stackSize);
}
