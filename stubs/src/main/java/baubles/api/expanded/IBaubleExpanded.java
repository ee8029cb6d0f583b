// Stand-in for Baubles Expanded's IBaubleExpanded: only what this mod calls.
package baubles.api.expanded;

import baubles.api.IBauble;

import net.minecraft.item.ItemStack;

public interface IBaubleExpanded extends IBauble {

    String[] getBaubleTypes(ItemStack stack);
}
