// Stand-in for GalacticGreg's DimensionDef: only what this mod calls.
package galacticgreg.api.enums;

import net.minecraft.world.World;

import galacticgreg.api.ModDimensionDef;

public enum DimensionDef {

    /**
     * Only vanilla's three dimensions are listed here, while GalacticGreg's own list also holds
     * space dimensions.
     */
    Overworld("Overworld", 0),
    Nether("Nether", -1),
    TheEnd("TheEnd", 1);

    private final ModDimensionDef modDimensionDef;
    private final int dimensionId;

    DimensionDef(String name, int dimensionId) {
        this.modDimensionDef = new ModDimensionDef(name, true);
        this.dimensionId = dimensionId;
    }

    public static ModDimensionDef getDefForWorld(World world) {
        if (world == null) return null;
        int id = world.field_73011_w.field_76574_g;
        for (DimensionDef def : values()) {
            if (def.dimensionId == id) return def.modDimensionDef;
        }
        return null;
    }

    public static String getDimensionName(World world) {
        ModDimensionDef def = getDefForWorld(world);
        return def == null ? null : def.getDimensionName();
    }
}
