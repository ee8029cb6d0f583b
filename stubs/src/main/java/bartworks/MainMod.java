// Stand-in for BartWorks' MainMod: at its start it registers its glass, its void miners and fills the void miners' drop maps.
package bartworks;

import bartworks.common.loaders.ItemRegistry;
import bwcrossmod.galacticgreg.MTEVoidMinerI;
import bwcrossmod.galacticgreg.MTEVoidMinerII;
import bwcrossmod.galacticgreg.VoidMinerUtility;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import gregtech.api.GregTechAPI;
import gregtech.api.util.GTUtility;

import net.minecraft.item.Item;

@Mod(modid = "bartworks", name = "BartWorks", version = "1.0", dependencies = "after:gregtech")
public class MainMod {

    public static final int VOID_MINER_I = 12727;
    public static final int VOID_MINER_II = 12728;

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        GameRegistry.registerBlock(ItemRegistry.bw_realglas, "BW_GlasBlocks");
        new MTEVoidMinerI(VOID_MINER_I, "VoidMiner1", "Void Miner I");
        new MTEVoidMinerII(VOID_MINER_II, "VoidMiner2", "Void Miner II");
        // GregTech's ore blocks, by material meta; the Nether's are offset by 1000, the End's by 2000.
        addOres("Overworld", 0, 32, 35, 86);
        addOres("Nether", 1000, 22, 86);
        addOres("TheEnd", 2000, 81, 82);
    }

    private static void addOres(String dimension, int offset, int... materials) {
        VoidMinerUtility.DropMap drops = new VoidMinerUtility.DropMap();
        for (int material : materials) {
            drops.addDrop(new GTUtility.ItemId(Item.func_150898_a(GregTechAPI.sBlockOres1), offset + material), 1F);
        }
        VoidMinerUtility.dropMapsByDimName.put(dimension, drops);
    }
}
