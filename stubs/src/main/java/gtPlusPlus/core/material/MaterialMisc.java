// Stand-in for GT++'s MaterialMisc: only what this mod calls.
package gtPlusPlus.core.material;

public class MaterialMisc {
}
