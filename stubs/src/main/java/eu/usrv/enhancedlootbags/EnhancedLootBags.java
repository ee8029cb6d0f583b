// Stand-in for Enhanced Loot Bags' mod class: at its start it registers its loot bag item and a few loot groups.
package eu.usrv.enhancedlootbags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

@Mod(modid = "enhancedlootbags", name = "Enhanced LootBags", version = "1.0")
public class EnhancedLootBags {

    /** The loot bag; a bag's damage is the id of its loot group. */
    public static Item lootBag;
    private static final Map<Integer, List<ItemStack>> lootGroups = new ConcurrentHashMap<>();

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        lootBag = GameRegistry.registerItem(new Item().func_77655_b("lootbag").func_77627_a(true), "lootbag");
        lootGroups.put(0, List.of(new ItemStack(Items.field_151055_y, 16), new ItemStack(Items.field_151122_aG)));
        lootGroups.put(1, List.of(new ItemStack(Items.field_151014_N, 32), new ItemStack(Items.field_151111_aL)));
        lootGroups.put(2, List.of(new ItemStack(Items.field_151148_bJ), new ItemStack(Blocks.field_150359_w, 8)));
    }

    /** Copies of the loot of the stack's group, or null when the stack is no loot bag of a known group. */
    public static List<ItemStack> getLoot(ItemStack bag) {
        List<ItemStack> group = bag == null || bag.func_77973_b() != lootBag ? null : lootGroups.get(bag.func_77960_j());
        if (group == null) return null;
        List<ItemStack> loot = new ArrayList<>();
        for (ItemStack stack : group) loot.add(stack.func_77946_l());
        return loot;
    }
}
