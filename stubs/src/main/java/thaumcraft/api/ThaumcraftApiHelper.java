// Stand-in for the Thaumcraft 4 API's ThaumcraftApiHelper: only what this mod calls.
package thaumcraft.api;

import java.util.Arrays;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

public class ThaumcraftApiHelper {

    /** The aspects registered for the stack's item and damage, else for the item at any damage; null if none. */
    public static AspectList getObjectAspects(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return null;
        AspectList exact = ThaumcraftApi.objectTags.get(Arrays.asList(stack.func_77973_b(), stack.func_77960_j()));
        return exact != null ? exact : ThaumcraftApi.objectTags.get(Arrays.asList(stack.func_77973_b(), 32767));
    }
}
