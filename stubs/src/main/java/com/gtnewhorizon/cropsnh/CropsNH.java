// Stand-in for CropsNH's mod class: at its start it registers its seed item, its casing, a few crops and one mutation.
package com.gtnewhorizon.cropsnh;

import java.util.List;

import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.farming.crops.CropCard;
import com.gtnewhorizon.cropsnh.farming.crops.CropMutation;
import com.gtnewhorizon.cropsnh.farming.registries.CropRegistry;
import com.gtnewhorizon.cropsnh.farming.registries.MutationRegistry;
import com.gtnewhorizon.cropsnh.init.CropsNHBlocks;
import com.gtnewhorizon.cropsnh.init.CropsNHItems;
import com.gtnewhorizon.cropsnh.items.ItemGenericSeed;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

@Mod(modid = "cropsnh", name = "CropsNH", version = "1.0")
public class CropsNH {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        CropsNHItems.genericSeed = GameRegistry.registerItem(new ItemGenericSeed().func_77655_b("cropsnh:genericSeed")
            .func_77627_a(true), "genericSeed");
        GameRegistry.registerBlock(CropsNHBlocks.blockCasings1, "blockCasings1");
        ICropCard wheat = CropRegistry.instance.register(new CropCard("wheat", 0, 1));
        ICropCard carrot = CropRegistry.instance.register(new CropCard("carrot", 1, 1));
        ICropCard potato = CropRegistry.instance.register(new CropCard("potato", 2, 2));
        MutationRegistry.instance.register(new CropMutation(potato, List.of(wheat, carrot)));
    }
}
