// Stand-in for GregTech 5's GTMod: at its start it registers its tools, its input hatches and maintenance hatch, the
// purification clarifier with its recipe, the molten fluids and parts that materials asked for (named in English), and
// its Waila provider.
package gregtech;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import gregtech.api.GregTechAPI;
import gregtech.api.enums.GTValues;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchMaintenance;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.common.blocks.BlockMachines;
import gregtech.common.items.MetaGeneratedTool01;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitClarifier;
import gregtech.crossmod.waila.GregtechWailaDataProvider;

import mcp.mobius.waila.api.impl.ModuleRegistrar;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StringTranslate;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

@Mod(modid = "gregtech", name = "GregTech", version = "1.0")
public class GTMod {

    public static final int PURIFICATION_UNIT_CLARIFIER = 9800;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        Item tools = GameRegistry.registerItem(new MetaGeneratedTool01(), "gt.metatool.01");
        GregTechAPI.sWrenchList.add(new GTUtility.ItemId(tools, MetaGeneratedTool01.WRENCH));
        GregTechAPI.sScrewdriverList.add(new GTUtility.ItemId(tools, MetaGeneratedTool01.SCREWDRIVER));

        for (int tier = 0; tier < GTValues.VN.length; tier++) {
            ItemList.valueOf("Hatch_Input_" + GTValues.VN[tier]).set(new MTEHatchInput(50 + tier,
                String.format("hatch.input.tier.%02d", tier), "Input Hatch (" + GTValues.VN[tier] + ")", tier).getStackForm(1));
        }
        ItemList.Hatch_Maintenance.set(new MTEHatchMaintenance(90, "hatch.maintenance", "Maintenance Hatch", 1).getStackForm(1));

        new MTEPurificationUnitClarifier(PURIFICATION_UNIT_CLARIFIER, "multimachine.purificationunitclarifier",
            "Clarifier Purification Unit");
        RecipeMaps.purificationClarifierRecipes.add(new GTRecipe(null, null,
            new FluidStack[] { new FluidStack(fluid("water"), 1000) },
            new FluidStack[] { new FluidStack(fluid("grade1purifiedwater"), 900) }, 2400, 30720, 0));
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Each material that asked for them gets its molten fluid and its parts, under their ore names, named in English.
        for (Materials material : Materials.GENERATED) {
            if (material.mHasMolten) material.mStandardMoltenFluid = molten(material);
            for (OrePrefixes prefix : material.mGeneratedParts) {
                String name = prefix.get(material);
                ItemStack part = new ItemStack(GameRegistry.registerItem(new Item().func_77655_b("gt." + name), name));
                english(part.func_77977_a() + ".name", prefix.getDefaultLocalNameForItem(localName(material)));
                OreDictionary.registerOre(name, part);
                GTOreDictUnificator.registerOre(name, part);
            }
        }
        if (!Loader.isModLoaded("Waila")) return;
        GregtechWailaDataProvider provider = new GregtechWailaDataProvider();
        ModuleRegistrar.instance().registerNBTProvider(provider, BlockMachines.class);
        ModuleRegistrar.instance().registerBodyProvider(provider, BlockMachines.class);
    }

    /** A material's molten fluid, named "Molten <material>" in English. */
    public static Fluid molten(Materials material) {
        Fluid fluid = fluid("molten." + material.mName.toLowerCase());
        english(fluid.getUnlocalizedName(), "Molten " + localName(material));
        return fluid;
    }

    /** A material's English name, its name's words apart. */
    private static String localName(Materials material) {
        // Names are split wherever a lower-case letter is followed by a capital or a digit, so
        // "CosmicNeutronium" gives "Cosmic Neutronium" and "Plutonium241" gives "Plutonium 241".
        // GregTech instead keeps a written default name for each material.
        return material.mName.replaceAll("(?<=[a-z])(?=[A-Z0-9])", " ");
    }

    /** Adds an English line to the language table, as GregTech's language manager does. */
    private static void english(String key, String text) {
        StringTranslate.inject(new ByteArrayInputStream((key + "=" + text).getBytes(StandardCharsets.UTF_8)));
    }

    private static Fluid fluid(String name) {
        FluidRegistry.registerFluid(new Fluid(name));
        return FluidRegistry.getFluid(name);
    }
}
