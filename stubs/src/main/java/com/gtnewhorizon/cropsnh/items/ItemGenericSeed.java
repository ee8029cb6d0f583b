// Stand-in for CropsNH's seed item: one damage value a crop, each named after its crop.
package com.gtnewhorizon.cropsnh.items;

import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.farming.registries.CropRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public class ItemGenericSeed extends Item {

    @Override
    public String func_77653_i(ItemStack stack) {
        ICropCard crop = CropRegistry.instance.get(stack);
        if (crop == null) return super.func_77653_i(stack);
        return StatCollector.func_74837_a(func_77667_c(stack) + ".name", StatCollector.func_74838_a(crop.getUnlocalizedName()));
    }
}
