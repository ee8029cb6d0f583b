// Stand-in for GT++'s MaterialsAlloy: only what this mod calls.
package gtPlusPlus.core.material;

public class MaterialsAlloy {
}
