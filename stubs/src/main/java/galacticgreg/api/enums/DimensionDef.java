// Stand-in for GalacticGreg's DimensionDef: only what this mod calls.
package galacticgreg.api.enums;

public class DimensionDef {
}
