// Stand-in for GregTech 5's Materials: only what this mod calls.
package gregtech.api.enums;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

public class Materials {

    public static final Materials Adamantium = new Materials("Adamantium");
    public static final Materials Almandine = new Materials("Almandine");
    public static final Materials Aluminium = new Materials("Aluminium");
    public static final Materials Alunite = new Materials("Alunite");
    public static final Materials Americium = new Materials("Americium");
    public static final Materials Amethyst = new Materials("Amethyst");
    public static final Materials Antimony = new Materials("Antimony");
    public static final Materials Apatite = new Materials("Apatite");
    public static final Materials Ardite = new Materials("Ardite");
    public static final Materials Arsenic = new Materials("Arsenic");
    public static final Materials Asbestos = new Materials("Asbestos");
    public static final Materials BandedIron = new Materials("BandedIron");
    public static final Materials Barite = new Materials("Barite");
    public static final Materials Barium = new Materials("Barium");
    public static final Materials BasalticMineralSand = new Materials("BasalticMineralSand");
    public static final Materials Bastnasite = new Materials("Bastnasite");
    public static final Materials Bauxite = new Materials("Bauxite");
    public static final Materials Bedrockium = new Materials("Bedrockium");
    public static final Materials Bentonite = new Materials("Bentonite");
    public static final Materials Beryllium = new Materials("Beryllium");
    public static final Materials Bismuth = new Materials("Bismuth");
    public static final Materials BlackPlutonium = new Materials("BlackPlutonium");
    public static final Materials BlueAlloy = new Materials("BlueAlloy");
    public static final Materials BlueTopaz = new Materials("BlueTopaz");
    public static final Materials Borax = new Materials("Borax");
    public static final Materials BrownLimonite = new Materials("BrownLimonite");
    public static final Materials Cadmium = new Materials("Cadmium");
    public static final Materials Calcite = new Materials("Calcite");
    public static final Materials CallistoIce = new Materials("CallistoIce");
    public static final Materials Cassiterite = new Materials("Cassiterite");
    public static final Materials CassiteriteSand = new Materials("CassiteriteSand");
    public static final Materials Cerium = new Materials("Cerium");
    public static final Materials CertusQuartz = new Materials("CertusQuartz");
    public static final Materials Chalcopyrite = new Materials("Chalcopyrite");
    public static final Materials Cheese = new Materials("Cheese");
    public static final Materials Chromite = new Materials("Chromite");
    public static final Materials Chrysotile = new Materials("Chrysotile");
    public static final Materials Cinnabar = new Materials("Cinnabar");
    public static final Materials Coal = new Materials("Coal");
    public static final Materials Cobaltite = new Materials("Cobaltite");
    public static final Materials Copper = new Materials("Copper");
    public static final Materials CosmicNeutronium = new Materials("CosmicNeutronium");
    public static final Materials DarkIron = new Materials("DarkIron");
    public static final Materials DeepIron = new Materials("DeepIron");
    public static final Materials Desh = new Materials("Desh");
    public static final Materials Diamond = new Materials("Diamond");
    public static final Materials Diatomite = new Materials("Diatomite");
    public static final Materials Dilithium = new Materials("Dilithium");
    public static final Materials Draconium = new Materials("Draconium");
    public static final Materials DraconiumAwakened = new Materials("DraconiumAwakened");
    public static final Materials Duralumin = new Materials("Duralumin");
    public static final Materials Dysprosium = new Materials("Dysprosium");
    public static final Materials EV = new Materials("EV");
    public static final Materials Electrotine = new Materials("Electrotine");
    public static final Materials Electrum = new Materials("Electrum");
    public static final Materials ElectrumFlux = new Materials("ElectrumFlux");
    public static final Materials Emerald = new Materials("Emerald");
    public static final Materials Endium = new Materials("Endium");
    public static final Materials Europium = new Materials("Europium");
    public static final Materials Firestone = new Materials("Firestone");
    public static final Materials Flerovium = new Materials("Flerovium");
    public static final Materials Forcicium = new Materials("Forcicium");
    public static final Materials Forcillium = new Materials("Forcillium");
    public static final Materials FullersEarth = new Materials("FullersEarth");
    public static final Materials Galena = new Materials("Galena");
    public static final Materials Gallium = new Materials("Gallium");
    public static final Materials GarnetRed = new Materials("GarnetRed");
    public static final Materials GarnetSand = new Materials("GarnetSand");
    public static final Materials GarnetYellow = new Materials("GarnetYellow");
    public static final Materials Garnierite = new Materials("Garnierite");
    public static final Materials GasolinePremium = new Materials("GasolinePremium");
    public static final Materials Glauconite = new Materials("Glauconite");
    public static final Materials GlauconiteSand = new Materials("GlauconiteSand");
    public static final Materials Gold = new Materials("Gold");
    public static final Materials Grade4PurifiedWater = new Materials("Grade4PurifiedWater");
    public static final Materials GraniticMineralSand = new Materials("GraniticMineralSand");
    public static final Materials Graphite = new Materials("Graphite");
    public static final Materials GreenSapphire = new Materials("GreenSapphire");
    public static final Materials Grossular = new Materials("Grossular");
    public static final Materials Gypsum = new Materials("Gypsum");
    public static final Materials HV = new Materials("HV");
    public static final Materials Holmium = new Materials("Holmium");
    public static final Materials IV = new Materials("IV");
    public static final Materials Ichorium = new Materials("Ichorium");
    public static final Materials Ilmenite = new Materials("Ilmenite");
    public static final Materials Indium = new Materials("Indium");
    public static final Materials InfinityCatalyst = new Materials("InfinityCatalyst");
    public static final Materials InfusedAir = new Materials("InfusedAir");
    public static final Materials InfusedEarth = new Materials("InfusedEarth");
    public static final Materials InfusedEntropy = new Materials("InfusedEntropy");
    public static final Materials InfusedFire = new Materials("InfusedFire");
    public static final Materials InfusedGold = new Materials("InfusedGold");
    public static final Materials InfusedOrder = new Materials("InfusedOrder");
    public static final Materials InfusedWater = new Materials("InfusedWater");
    public static final Materials Iridium = new Materials("Iridium");
    public static final Materials Iron = new Materials("Iron");
    public static final Materials Jade = new Materials("Jade");
    public static final Materials Jasper = new Materials("Jasper");
    public static final Materials Kyanite = new Materials("Kyanite");
    public static final Materials LV = new Materials("LV");
    public static final Materials Lanthanum = new Materials("Lanthanum");
    public static final Materials Lapis = new Materials("Lapis");
    public static final Materials Lazurite = new Materials("Lazurite");
    public static final Materials Lead = new Materials("Lead");
    public static final Materials Ledox = new Materials("Ledox");
    public static final Materials Lepidolite = new Materials("Lepidolite");
    public static final Materials Lignite = new Materials("Lignite");
    public static final Materials Lithium = new Materials("Lithium");
    public static final Materials LuV = new Materials("LuV");
    public static final Materials Lubricant = new Materials("Lubricant");
    public static final Materials Lutetium = new Materials("Lutetium");
    public static final Materials MAX = new Materials("MAX");
    public static final Materials MV = new Materials("MV");
    public static final Materials Magnesium = new Materials("Magnesium");
    public static final Materials Magnetite = new Materials("Magnetite");
    public static final Materials Malachite = new Materials("Malachite");
    public static final Materials Manganese = new Materials("Manganese");
    public static final Materials Manyullyn = new Materials("Manyullyn");
    public static final Materials MeteoricIron = new Materials("MeteoricIron");
    public static final Materials Mica = new Materials("Mica");
    public static final Materials Mirabilite = new Materials("Mirabilite");
    public static final Materials Mithril = new Materials("Mithril");
    public static final Materials Molybdenite = new Materials("Molybdenite");
    public static final Materials Molybdenum = new Materials("Molybdenum");
    public static final Materials Monazite = new Materials("Monazite");
    public static final Materials MysteriousCrystal = new Materials("MysteriousCrystal");
    public static final Materials Mytryl = new Materials("Mytryl");
    public static final Materials Naquadah = new Materials("Naquadah");
    public static final Materials NaquadahEnriched = new Materials("NaquadahEnriched");
    public static final Materials Naquadria = new Materials("Naquadria");
    public static final Materials Neodymium = new Materials("Neodymium");
    public static final Materials NetherQuartz = new Materials("NetherQuartz");
    public static final Materials NetherStar = new Materials("NetherStar");
    public static final Materials Neutronium = new Materials("Neutronium");
    public static final Materials Nickel = new Materials("Nickel");
    public static final Materials Niobium = new Materials("Niobium");
    public static final Materials Oilsands = new Materials("Oilsands");
    public static final Materials Olivine = new Materials("Olivine");
    public static final Materials Opal = new Materials("Opal");
    public static final Materials Orichalcum = new Materials("Orichalcum");
    public static final Materials Oriharukon = new Materials("Oriharukon");
    public static final Materials Osmium = new Materials("Osmium");
    public static final Materials Palladium = new Materials("Palladium");
    public static final Materials Pentlandite = new Materials("Pentlandite");
    public static final Materials Perlite = new Materials("Perlite");
    public static final Materials Phosphate = new Materials("Phosphate");
    public static final Materials Pitchblende = new Materials("Pitchblende");
    public static final Materials Platinum = new Materials("Platinum");
    public static final Materials Plutonium = new Materials("Plutonium");
    public static final Materials Plutonium241 = new Materials("Plutonium241");
    public static final Materials Praseodymium = new Materials("Praseodymium");
    public static final Materials Promethium = new Materials("Promethium");
    public static final Materials Pyrite = new Materials("Pyrite");
    public static final Materials Pyrochlore = new Materials("Pyrochlore");
    public static final Materials Pyrolusite = new Materials("Pyrolusite");
    public static final Materials Pyrope = new Materials("Pyrope");
    public static final Materials Quantium = new Materials("Quantium");
    public static final Materials Quartzite = new Materials("Quartzite");
    public static final Materials Realgar = new Materials("Realgar");
    public static final Materials Redstone = new Materials("Redstone");
    public static final Materials RockSalt = new Materials("RockSalt");
    public static final Materials Rubidium = new Materials("Rubidium");
    public static final Materials Ruby = new Materials("Ruby");
    public static final Materials Rutile = new Materials("Rutile");
    public static final Materials Salt = new Materials("Salt");
    public static final Materials Saltpeter = new Materials("Saltpeter");
    public static final Materials Samarium = new Materials("Samarium");
    public static final Materials Sapphire = new Materials("Sapphire");
    public static final Materials Scandium = new Materials("Scandium");
    public static final Materials Scheelite = new Materials("Scheelite");
    public static final Materials Shadow = new Materials("Shadow");
    public static final Materials ShadowIron = new Materials("ShadowIron");
    public static final Materials Silicon = new Materials("Silicon");
    public static final Materials SiliconSG = new Materials("SiliconSG");
    public static final Materials Silver = new Materials("Silver");
    public static final Materials Soapstone = new Materials("Soapstone");
    public static final Materials Sodalite = new Materials("Sodalite");
    public static final Materials Spessartine = new Materials("Spessartine");
    public static final Materials Sphalerite = new Materials("Sphalerite");
    public static final Materials Spinel = new Materials("Spinel");
    public static final Materials Spodumene = new Materials("Spodumene");
    public static final Materials StellarAlloy = new Materials("StellarAlloy");
    public static final Materials Stibnite = new Materials("Stibnite");
    public static final Materials Strontium = new Materials("Strontium");
    public static final Materials Sulfur = new Materials("Sulfur");
    public static final Materials SuperconductorZPM = new Materials("SuperconductorZPM");
    public static final Materials Talc = new Materials("Talc");
    public static final Materials Tantalite = new Materials("Tantalite");
    public static final Materials Tantalum = new Materials("Tantalum");
    public static final Materials Tanzanite = new Materials("Tanzanite");
    public static final Materials Tartarite = new Materials("Tartarite");
    public static final Materials Tellurium = new Materials("Tellurium");
    public static final Materials TengamRaw = new Materials("TengamRaw");
    public static final Materials Tetrahedrite = new Materials("Tetrahedrite");
    public static final Materials Thaumium = new Materials("Thaumium");
    public static final Materials Thulium = new Materials("Thulium");
    public static final Materials Tin = new Materials("Tin");
    public static final Materials Titanium = new Materials("Titanium");
    public static final Materials Topaz = new Materials("Topaz");
    public static final Materials TricalciumPhosphate = new Materials("TricalciumPhosphate");
    public static final Materials Trinium = new Materials("Trinium");
    public static final Materials Tritanium = new Materials("Tritanium");
    public static final Materials Trona = new Materials("Trona");
    public static final Materials Tungstate = new Materials("Tungstate");
    public static final Materials Tungsten = new Materials("Tungsten");
    public static final Materials UEV = new Materials("UEV");
    public static final Materials UHV = new Materials("UHV");
    public static final Materials UIV = new Materials("UIV");
    public static final Materials ULV = new Materials("ULV");
    public static final Materials UMV = new Materials("UMV");
    public static final Materials UV = new Materials("UV");
    public static final Materials UXV = new Materials("UXV");
    public static final Materials Uraninite = new Materials("Uraninite");
    public static final Materials Uranium = new Materials("Uranium");
    public static final Materials Uranium235 = new Materials("Uranium235");
    public static final Materials Vanadium = new Materials("Vanadium");
    public static final Materials VanadiumMagnetite = new Materials("VanadiumMagnetite");
    public static final Materials Vinteum = new Materials("Vinteum");
    public static final Materials Void = new Materials("Void");
    public static final Materials Vulcanite = new Materials("Vulcanite");
    public static final Materials Vyroxeres = new Materials("Vyroxeres");
    public static final Materials Wulfenite = new Materials("Wulfenite");
    public static final Materials YellowLimonite = new Materials("YellowLimonite");
    public static final Materials Ytterbium = new Materials("Ytterbium");
    public static final Materials Yttrium = new Materials("Yttrium");
    public static final Materials ZPM = new Materials("ZPM");
    public static final Materials Zeolite = new Materials("Zeolite");
    public static final Materials Zinc = new Materials("Zinc");

    /** The materials that asked for a molten form or for parts; GregTech makes those at its start. */
    public static final List<Materials> GENERATED = new ArrayList<>();

    public final String mName;
    /**
     * No material in this stub is given a fluid, so getFluid gives null unless mFluid is set
     * elsewhere. GregTech gives its fluid materials their fluid at start.
     */
    public Fluid mFluid;
    public Fluid mStandardMoltenFluid;
    /**
     * This stays 0 for every material unless it is set, unlike GregTech, which gives each material
     * its own value.
     */
    public long processingMaterialTierEU;
    public boolean mHasMolten;
    public final Set<OrePrefixes> mGeneratedParts = EnumSet.noneOf(OrePrefixes.class);

    public Materials(String name) {
        this.mName = name;
    }

    public Materials addMolten() {
        mHasMolten = true;
        if (!GENERATED.contains(this)) GENERATED.add(this);
        return this;
    }

    public Materials addParts(OrePrefixes... prefixes) {
        mGeneratedParts.addAll(List.of(prefixes));
        if (!GENERATED.contains(this)) GENERATED.add(this);
        return this;
    }

    public FluidStack getFluid(long amount) {
        return mFluid == null ? null : new FluidStack(mFluid, (int) amount);
    }

    public FluidStack getMolten(long amount) {
        return mStandardMoltenFluid == null ? null : new FluidStack(mStandardMoltenFluid, (int) amount);
    }

    public long getProcessingMaterialTierEU() {
        return processingMaterialTierEU;
    }

    @Override
    public String toString() {
        return mName;
    }
}
