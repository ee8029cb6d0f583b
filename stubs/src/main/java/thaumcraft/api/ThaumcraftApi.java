// Stand-in for the Thaumcraft 4 API's ThaumcraftApi: only what this mod calls.
package thaumcraft.api;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

public class ThaumcraftApi {

    /** The aspects of items by (item, damage); damage 32767 stands for every damage. */
    public static final Map<List<Object>, AspectList> objectTags = new ConcurrentHashMap<>();

    public static void registerObjectTag(ItemStack item, AspectList aspects) {
        objectTags.put(Arrays.asList(item.func_77973_b(), item.func_77960_j()), aspects);
    }
}
