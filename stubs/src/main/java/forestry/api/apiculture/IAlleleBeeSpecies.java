// Stand-in for the Forestry API's IAlleleBeeSpecies: only what this mod calls.
package forestry.api.apiculture;

import java.util.Map;

import net.minecraft.item.ItemStack;

public interface IAlleleBeeSpecies {

    String getUID();

    Map<ItemStack, Float> getProductChances();

    Map<ItemStack, Float> getSpecialtyChances();
}
