// Stand-in for GalacticGreg's ModDimensionDef: only what this mod calls.
package galacticgreg.api;

public class ModDimensionDef {
}
