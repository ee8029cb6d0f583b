// Stand-in for GT++'s MaterialsAlloy: only what this mod calls.
package gtPlusPlus.core.material;

public final class MaterialsAlloy {

    public static final Material KOBOLDITE = new Material("Koboldite");

    private MaterialsAlloy() {}
}
