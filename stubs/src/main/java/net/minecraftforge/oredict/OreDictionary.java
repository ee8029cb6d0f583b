// Stand-in for Forge 1.7.10's OreDictionary: maps ore names to item stacks.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

public class OreDictionary {

    public static final int WILDCARD_VALUE = Short.MAX_VALUE;

    private static final List<String> names = new ArrayList<>();
    private static final List<List<ItemStack>> stacks = new ArrayList<>();

    public static synchronized int getOreID(String name) {
        int id = names.indexOf(name);
        if (id < 0) {
            id = names.size();
            names.add(name);
            stacks.add(new ArrayList<>());
        }
        return id;
    }

    public static synchronized String getOreName(int id) {
        return id >= 0 && id < names.size() ? names.get(id) : "Unknown";
    }

    public static synchronized void registerOre(String name, ItemStack ore) {
        if (name == null || name.isEmpty() || ore == null) return;
        stacks.get(getOreID(name)).add(ore.func_77946_l());
    }

    /** Copies of the stacks registered under the name; empty for an unknown name. */
    public static synchronized List<ItemStack> getOres(String name) {
        int id = names.indexOf(name);
        List<ItemStack> out = new ArrayList<>();
        if (id >= 0) for (ItemStack stack : stacks.get(id)) out.add(stack.func_77946_l());
        return out;
    }

    /** The ids of every ore name the stack is registered under. */
    public static synchronized int[] getOreIDs(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return new int[0];
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < stacks.size(); id++) {
            for (ItemStack ore : stacks.get(id)) {
                if (itemMatches(ore, stack, false)) {
                    ids.add(id);
                    break;
                }
            }
        }
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Same item, and same damage unless the target's damage is the wildcard. */
    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (input == null || target == null) return input == target;
        return target.func_77973_b() == input.func_77973_b()
            && (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
    }
}
