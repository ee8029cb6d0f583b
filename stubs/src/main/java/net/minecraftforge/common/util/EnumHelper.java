// Stand-in for Forge 1.7.10's EnumHelper: only what this mod calls.
package net.minecraftforge.common.util;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;

public class EnumHelper {

    public static ItemArmor.ArmorMaterial addArmorMaterial(String name, int durability, int[] reductionAmounts,
        int enchantability) {
        // The stand-in's ArmorMaterial is a plain class, so the new material is made by its constructor.
        return new ItemArmor.ArmorMaterial(name, durability, reductionAmounts, enchantability);
    }

    public static Item.ToolMaterial addToolMaterial(String name, int harvestLevel, int maxUses, float efficiency,
        float damage, int enchantability) {
        // The stand-in's ToolMaterial is a plain class too.
        return new Item.ToolMaterial(name, harvestLevel, maxUses, efficiency, damage, enchantability);
    }
}
