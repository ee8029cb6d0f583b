// Stand-in for GregTech 5's Mods: only what this mod calls.
package gregtech.api.enums;

import com.gtnewhorizon.gtnhlib.util.data.IMod;

import cpw.mods.fml.common.Loader;

public enum Mods implements IMod {

    AE2FluidCraft("ae2fc"),
    Avaritia("Avaritia"),
    Backhand("backhand"),
    Baubles("Baubles"),
    BetterQuesting("betterquesting"),
    BloodArsenal("BloodArsenal"),
    BloodMagic("AWWayofTime"),
    EnhancedLootBags("enhancedlootbags"),
    GalaxySpace("GalaxySpace"),
    GraviSuite("GraviSuite"),
    HoloInventory("holoinventory"),
    InventoryBogoSorter("bogosorter"),
    IronTanks("irontank"),
    LWJGL3IFY("lwjgl3ify"),
    MobsInfo("mobsinfo"),
    NEI("NotEnoughItems"),
    NewHorizonsCoreMod("dreamcraft"),
    Nutrition("nutrition"),
    Railcraft("Railcraft"),
    StevesCarts2("StevesCarts"),
    StorageDrawers("StorageDrawers"),
    Thaumcraft("Thaumcraft"),
    ThaumicBases("thaumicbases"),
    ThaumicEnergistics("thaumicenergistics"),
    ThaumicHorizons("ThaumicHorizons"),
    ThaumicTinkerer("ThaumicTinkerer"),
    TinkerConstruct("TConstruct"),
    Waila("Waila");

    public final String ID;

    Mods(String id) {
        this.ID = id;
    }

    @Override
    public boolean isModLoaded() {
        return Loader.isModLoaded(ID);
    }

    @Override
    public String getID() {
        return ID;
    }
}
