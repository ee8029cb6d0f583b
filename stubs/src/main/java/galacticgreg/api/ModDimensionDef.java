// Stand-in for GalacticGreg's ModDimensionDef: only what this mod calls.
package galacticgreg.api;

public class ModDimensionDef {

    private final String dimensionName;
    private final boolean voidMinable;

    public ModDimensionDef(String dimensionName, boolean voidMinable) {
        this.dimensionName = dimensionName;
        this.voidMinable = voidMinable;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public boolean canBeVoidMined() {
        return voidMinable;
    }
}
