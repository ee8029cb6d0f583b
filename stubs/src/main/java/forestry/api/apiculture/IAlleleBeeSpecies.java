// Stand-in for the Forestry API's IAlleleBeeSpecies: only what this mod calls.
package forestry.api.apiculture;

import java.util.Map;

import net.minecraft.item.ItemStack;

import forestry.api.genetics.IAllele;

public interface IAlleleBeeSpecies extends IAllele {

    String getUID();

    Map<ItemStack, Float> getProductChances();

    Map<ItemStack, Float> getSpecialtyChances();
}
