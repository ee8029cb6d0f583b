package com.cyberel.utils.item;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

public class ToolHelper {

    public static final Item.ToolMaterial BLAZE = EnumHelper.addToolMaterial("BLAZE", 4, 7777, 12.0F, 11.0F, 22);
    public static final Item.ToolMaterial CRYSTAL = EnumHelper.addToolMaterial("CRYSTAL", 5, 8888, 16.0F, 16.0F, 1);

    /**
     * Sums the stacks by item, damage and NBT. Each key holds a copy of size 1; null and empty
     * stacks are skipped.
     */
    public static Object2IntOpenHashMap<ItemStackWrapper> collateMatterCluster(List<ItemStack> input) {
        Object2IntOpenHashMap<ItemStackWrapper> counts = new Object2IntOpenHashMap<>();
        if (input == null) return counts;
        for (ItemStack stack : input) {
            if (stack == null || stack.func_77973_b() == null || stack.field_77994_a <= 0) continue;
            ItemStack key = stack.func_77946_l();
            key.field_77994_a = 1;
            counts.addTo(new ItemStackWrapper(key), stack.field_77994_a);
        }
        return counts;
    }

    /**
     * Turns counts back into stacks, each no larger than the item's stack limit.
     */
    public static List<ItemStack> collateMatterClusterContents(Object2IntOpenHashMap<ItemStackWrapper> input) {
        List<ItemStack> stacks = new ObjectArrayList<>();
        for (Object2IntMap.Entry<ItemStackWrapper> entry : input.object2IntEntrySet()) {
            ItemStack template = entry.getKey() == null ? null : entry.getKey().stack();
            if (template == null || template.func_77973_b() == null) continue;
            int limit = Math.max(1, template.func_77976_d());
            int left = entry.getIntValue();
            while (left > 0) {
                ItemStack stack = template.func_77946_l();
                stack.field_77994_a = Math.min(limit, left);
                left -= stack.field_77994_a;
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * Spawns the stack as an item entity in the middle of the given block, on the server only.
     */
    public static void dropItem(ItemStack stack, World world, int x, int y, int z) {
        if (stack == null || world.field_72995_K) return;
        EntityItem entity = new EntityItem(world, x + 0.5, y + 0.5, z + 0.5, stack);
        entity.field_145804_b = 10;
        world.func_72838_d(entity);
    }
}
