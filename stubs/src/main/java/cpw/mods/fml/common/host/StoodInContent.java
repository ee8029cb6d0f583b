// Host (no counterpart of this name in any mod): the plain items, blocks, ore names, fluids and handlers each stood-in mod registers at its start.
package cpw.mods.fml.common.host;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StringTranslate;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.oredict.OreDictionary;

import com.dreammaster.item.NHItemList;

import com.cleanroommc.bogosorter.ClientEventHandler;

import appeng.api.AEApi;
import bartworks.system.material.Werkstoff;
import bartworks.system.material.WerkstoffLoader;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.registry.GameRegistry;
import fox.spiteful.avaritia.blocks.ItemBlockResource;
import fox.spiteful.avaritia.blocks.LudicrousBlocks;
import fox.spiteful.avaritia.items.LudicrousItems;
import goodgenerator.items.GGMaterial;
import goodgenerator.util.ItemRefer;
import gregtech.GTMod;
import gregtech.api.GregTechAPI;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.common.blocks.ItemOres;
import gregtech.common.items.MetaGeneratedItem01;
import gregtech.common.misc.GlobalEnergyWorldSavedData;
import gtPlusPlus.core.fluids.GTPPFluids;
import gtPlusPlus.core.material.MaterialMisc;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;
import thaumcraft.common.items.wands.ItemWandCasting;

/**
 * Registers, for the mod id passed to register, content under that mod's own registry names, and
 * registers nothing for an id it does not list. Most of it is plain Items with subtypes and
 * stone-material Blocks with an ItemBlock, made by item and block, with none of the mods' own
 * behaviour; a few entries use the mods' own classes, such as GregTech's meta item, Avaritia's
 * items and Thaumcraft's wand. The stacks and fluids it makes are set into the mods' item lists
 * and materials so later lookups find them. Ore names go to both Forge's OreDictionary and
 * GregTech's unificator through ore. Ore blocks take one meta per material in list order, so for
 * GT_ORES meta 0 is Adamantium, and oreNames adds English names keyed stone * 1000 + meta, turning
 * BasalticMineralSand into "Basaltic Mineral Sand Ore". Werkstoff ore lists come by reflection
 * from each public static Werkstoff field of a loader class, in the order getFields returns them.
 */
final class StoodInContent {

    /** GregTech's ore blocks, one meta each. */
    private static final String GT_ORES = "Adamantium Almandine Aluminium Alunite Americium Amethyst Antimony Apatite "
        + "Ardite Arsenic Asbestos BandedIron Barite Barium BasalticMineralSand Bastnasite Bauxite Bedrockium Bentonite "
        + "Beryllium Bismuth BlackPlutonium BlueTopaz Borax BrownLimonite Cadmium Calcite CallistoIce Cassiterite "
        + "CassiteriteSand Cerium CertusQuartz Chalcopyrite Cheese Chromite Chrysotile Cinnabar Coal Cobaltite Copper "
        + "CosmicNeutronium DarkIron DeepIron Desh Diamond Diatomite Dilithium Draconium DraconiumAwakened Duralumin "
        + "Dysprosium Electrotine Electrum ElectrumFlux Emerald Endium Europium Firestone Flerovium Forcicium Forcillium "
        + "FullersEarth Galena Gallium GarnetRed GarnetSand GarnetYellow Garnierite Glauconite GlauconiteSand Gold "
        + "GraniticMineralSand Graphite GreenSapphire Grossular Gypsum Holmium Ichorium Ilmenite Indium InfinityCatalyst "
        + "InfusedAir InfusedEarth InfusedEntropy InfusedFire InfusedGold InfusedOrder InfusedWater Iridium Iron Jade "
        + "Jasper Kyanite Lanthanum Lapis Lazurite Lead Ledox Lepidolite Lignite Lithium Lutetium Magnesium Magnetite "
        + "Malachite Manganese Manyullyn MeteoricIron Mica Mirabilite Mithril Molybdenite Molybdenum Monazite "
        + "MysteriousCrystal Mytryl Naquadah NaquadahEnriched Naquadria Neodymium NetherQuartz NetherStar Neutronium "
        + "Nickel Niobium Oilsands Olivine Opal Orichalcum Oriharukon Osmium Palladium Pentlandite Perlite Phosphate "
        + "Pitchblende Platinum Plutonium Plutonium241 Praseodymium Promethium Pyrite Pyrochlore Pyrolusite Pyrope "
        + "Quantium Quartzite Realgar Redstone RockSalt Rubidium Ruby Rutile Salt Saltpeter Samarium Sapphire Scandium "
        + "Scheelite Shadow ShadowIron Silicon SiliconSG Silver Soapstone Sodalite Spessartine Sphalerite Spinel "
        + "Spodumene Stibnite Strontium Sulfur Talc Tantalite Tantalum Tanzanite Tartarite Tellurium TengamRaw "
        + "Tetrahedrite Thulium Tin Titanium Topaz TricalciumPhosphate Trinium Tritanium Trona Tungstate Tungsten "
        + "Uraninite Uranium Uranium235 Vanadium VanadiumMagnetite Vinteum Vulcanite Vyroxeres Wulfenite YellowLimonite "
        + "Ytterbium Yttrium Zeolite Zinc";
    /** Items of GregTech's meta item that carry an ore name. */
    private static final String GT_PARTS = "dustVoid dustThaumium frameGtStellarAlloy naniteNeutronium frameGtTrinium "
        + "wireGt16SuperconductorZPM plateSuperdenseNaquadah";

    private StoodInContent() {}

    static void register(String modid) {
        switch (modid) {
            case "gregtech" -> {
                Item meta = GameRegistry.registerItem(new MetaGeneratedItem01().func_77655_b("gregtech:gt.metaitem.01")
                    .func_77627_a(true), "gregtech:gt.metaitem.01");
                ItemList.Tool_DataStick.set(new ItemStack(meta, 1, MetaGeneratedItem01.DATA_STICK));
                ItemList[] entries = { ItemList.MiningDroneUV, ItemList.MiningDroneUHV, ItemList.MiningDroneUEV,
                    ItemList.MiningDroneUIV, ItemList.MiningDroneUMV, ItemList.MiningDroneUXV, ItemList.Electric_Pump_ZPM,
                    ItemList.Emitter_ZPM, ItemList.Field_Generator_ZPM, ItemList.Conveyor_Module_UEV,
                    ItemList.Electric_Motor_UEV, ItemList.NuclearStar, ItemList.Robot_Arm_UEV };
                for (int i = 0; i < entries.length; i++) entries[i].set(new ItemStack(meta, 1, 32000 + i));
                String[] parts = GT_PARTS.split(" ");
                for (int i = 0; i < parts.length; i++) ore(parts[i], new ItemStack(meta, 1, i));
                ItemList.Circuit_Integrated.set(new ItemStack(item("gregtech:gt.integrated_circuit"), 1, 0));
                ItemList.UltraHighStrengthConcrete.set(new ItemStack(block("gregtech:gt.blockconcretes"), 1, 0));
                Item.func_150898_a(GregTechAPI.sBlockOres1).func_77627_a(true);
                ores(GregTechAPI.sBlockOres1, GT_ORES.split(" "));
                oreNames("gt.blockores", 7, GT_ORES.split(" "));
                Materials.GasolinePremium.mFluid = fluid("gasolinepremium");
                Materials.Lubricant.mFluid = fluid("lubricant");
                Materials.Grade4PurifiedWater.mFluid = fluid("grade4purifiedwater");
                for (Materials molten : new Materials[] { Materials.Americium, Materials.Neutronium, Materials.NaquadahEnriched }) {
                    molten.mStandardMoltenFluid = GTMod.molten(molten);
                }
                MinecraftForge.EVENT_BUS.register(GlobalEnergyWorldSavedData.class);
            }
            case "miscutils" -> {
                GregtechItemList.Circuit_T3RecipeSelector.set(new ItemStack(item("miscutils:T3RecipeSelector"), 1, 0));
                GregtechItemList.Laser_Lens_Special.set(new ItemStack(item("miscutils:MU-metaitem.01"), 1, 0));
                for (String ore : ("Alburnite Crocroite GadoliniteY Honeaite Koboldite Lautarite Lepersonnite Zircon RareEarthLow"
                    + " RareEarthMid RareEarthHigh").split(" ")) {
                    ore("ore" + ore, new ItemStack(block("miscutils:ore" + ore), 1, 0));
                }
                FluidRegistry.registerFluid(GTPPFluids.Pyrotheum);
                FluidRegistry.registerFluid(GTPPFluids.RP1RocketFuel);
                MaterialMisc.MUTATED_LIVING_SOLDER.fluid = fluid("mutatedlivingsolder");
            }
            case "bartworks" -> werkstoffOres("bartworks:bw.blockores.01", werkstoffs(WerkstoffLoader.class));
            case "GoodGenerator" -> {
                ItemRefer.HiC_T5.set(new ItemStack(item("GoodGenerator:HiC_T5"), 1, 0));
                werkstoffOres("GoodGenerator:gg.blockores", werkstoffs(GGMaterial.class));
            }
            case "kubatech" -> kubatech.api.enums.ItemList.ExtremeEntityCrusher
                .set(new ItemStack(item("kubatech:extreme_entity_crusher"), 1, 0));
            case "dreamcraft" -> {
                for (NHItemList entry : NHItemList.values()) {
                    ItemStack stack = new ItemStack(item("dreamcraft:item." + entry.name()), 1, 0);
                    entry.set(stack);
                    if (entry.name().startsWith("Circuit")) ore("circuit" + entry.name().substring(7), stack);
                }
            }
            case "appliedenergistics2" -> {
                block("appliedenergistics2:tile.BlockSkyStone").func_149663_c("appliedenergistics2.BlockSkyStone");
                AEApi.instance(); // its definitions register its blocks, items and tiles
            }
            case "Avaritia" -> {
                GameRegistry.registerItem(LudicrousItems.bigPearl, "Avaritia:big_pearl");
                GameRegistry.registerItem(LudicrousItems.armok_orb, "Avaritia:armok_orb");
                GameRegistry.registerItem(LudicrousItems.resource, "Avaritia:Resource");
                GameRegistry.registerBlock(LudicrousBlocks.resource_block, ItemBlockResource.class, "Avaritia:Resource_Block");
            }
            case "EnderIO" -> {
                block("EnderIO:blockPoweredSpawner");
                item("EnderIO:itemMaterial");
            }
            case "AWWayofTime" -> {
                for (String name : "daggerOfSacrifice activationCrystal itemRitualDiviner".split(" ")) item("AWWayofTime:" + name);
                for (String name : "Altar masterStone blockWritingTable".split(" ")) block("AWWayofTime:" + name);
            }
            case "BloodArsenal" -> {
                block("BloodArsenal:lp_materializer");
                block("BloodArsenal:life_infuser");
            }
            case "StorageDrawers" -> {
                item("StorageDrawers:upgradeTemplate");
                block("StorageDrawers:controller");
                ore("drawerBasic", new ItemStack(block("StorageDrawers:fullDrawers1"), 1, 0));
            }
            case "HardcoreEnderExpansion" -> block("HardcoreEnderExpansion:end_powder_ore");
            case "Thaumcraft" -> GameRegistry.registerItem(new ItemWandCasting().func_77655_b("WandCasting"), "Thaumcraft:WandCasting");
            case "ThaumicTinkerer" -> item("ThaumicTinkerer:infusedSeeds");
            case "thaumicbases" -> block("thaumicbases:rainbowCactus");
            // BogoSorter's client handler: its tick count and its shortcuts on screen input.
            case "bogosorter" -> {
                MinecraftForge.EVENT_BUS.register(ClientEventHandler.class);
                FMLCommonHandler.instance().bus().register(ClientEventHandler.class);
            }
            default -> {}
        }
    }

    private static Item item(String name) {
        return GameRegistry.registerItem(new Item().func_77655_b(name).func_77627_a(true), name);
    }

    private static Block block(String name) {
        Block block = GameRegistry.registerBlock(new Block(Material.field_151576_e) {}.func_149663_c(name), ItemBlock.class, name);
        Item.func_150898_a(block).func_77627_a(true);
        return block;
    }

    private static Fluid fluid(String name) {
        Fluid fluid = new Fluid(name);
        FluidRegistry.registerFluid(fluid);
        return fluid;
    }

    private static void ore(String name, ItemStack stack) {
        OreDictionary.registerOre(name, stack);
        GTOreDictUnificator.registerOre(name, stack);
    }

    private static void ores(Block block, String[] materials) {
        for (int i = 0; i < materials.length; i++) ore("ore" + materials[i], new ItemStack(block, 1, i));
    }

    /** An ore block of Werkstoffs, one meta each, named as BartWorks names them (with GregTech's item of ore names). */
    private static void werkstoffOres(String name, String[] materials) {
        Block block = GameRegistry.registerBlock(new Block(Material.field_151576_e) {}.func_149663_c(name), ItemOres.class, name);
        Item.func_150898_a(block).func_77627_a(true);
        ores(block, materials);
        oreNames("tile." + name, 1, materials);
    }

    /** English ore names, as GregTech's language manager adds them: "<material> Ore" on each of the block's stones. */
    private static void oreNames(String block, int stones, String[] materials) {
        StringBuilder lang = new StringBuilder();
        for (int stone = 0; stone < stones; stone++) {
            for (int i = 0; i < materials.length; i++) {
                lang.append(block).append('.').append(stone * 1000 + i).append(".name=")
                    .append(materials[i].replaceAll("(?<=[a-z])(?=[A-Z0-9])", " ")).append(" Ore\n");
            }
        }
        StringTranslate.inject(new ByteArrayInputStream(lang.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The names of the Werkstoffs a loader class holds in its static fields. */
    private static String[] werkstoffs(Class<?> loader) {
        return Arrays.stream(loader.getFields()).filter(f -> Modifier.isStatic(f.getModifiers()))
            .map(StoodInContent::value).filter(Werkstoff.class::isInstance)
            .map(w -> ((Werkstoff) w).getBridgeMaterial().mName).toArray(String[]::new);
    }

    private static Object value(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
