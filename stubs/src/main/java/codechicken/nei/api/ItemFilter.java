// Stand-in for NEI's ItemFilter: only what this mod calls.
package codechicken.nei.api;

import net.minecraft.item.ItemStack;

public interface ItemFilter {

    boolean matches(ItemStack stack);
}
