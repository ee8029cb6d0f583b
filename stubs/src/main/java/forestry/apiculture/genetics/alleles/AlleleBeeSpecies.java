// Stand-in for Forestry's AlleleBeeSpecies: a species by UID and name, with no products.
package forestry.apiculture.genetics.alleles;

import java.util.Collections;
import java.util.Map;

import net.minecraft.item.ItemStack;

import forestry.api.apiculture.IAlleleBeeSpecies;

public class AlleleBeeSpecies implements IAlleleBeeSpecies {

    private final String uid;
    private final String name;

    public AlleleBeeSpecies(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    @Override
    public String getUID() {
        return uid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<ItemStack, Float> getProductChances() {
        // This map is always empty, unlike Forestry's species, which list their combs and other
        // products.
        return Collections.emptyMap();
    }

    @Override
    public Map<ItemStack, Float> getSpecialtyChances() {
        return Collections.emptyMap();
    }
}
