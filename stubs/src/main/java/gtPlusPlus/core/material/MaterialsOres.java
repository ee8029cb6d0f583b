// Stand-in for GT++'s MaterialsOres: only what this mod calls.
package gtPlusPlus.core.material;

public class MaterialsOres {
}
