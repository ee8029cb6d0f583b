// Stand-in for GT++'s MaterialMisc: only what this mod calls.
package gtPlusPlus.core.material;

public final class MaterialMisc {

    public static final Material MUTATED_LIVING_SOLDER = new Material("MutatedLivingSolder");
    public static final Material RARE_EARTH_HIGH = new Material("RareEarthHigh");
    public static final Material RARE_EARTH_LOW = new Material("RareEarthLow");
    public static final Material RARE_EARTH_MID = new Material("RareEarthMid");

    private MaterialMisc() {}
}
