// Stand-in for GT++'s MaterialsOres: only what this mod calls.
package gtPlusPlus.core.material;

public final class MaterialsOres {

    public static final Material ALBURNITE = new Material("Alburnite");
    public static final Material CROCROITE = new Material("Crocroite");
    public static final Material GADOLINITE_Y = new Material("GadoliniteY");
    public static final Material HONEAITE = new Material("Honeaite");
    public static final Material LAUTARITE = new Material("Lautarite");
    public static final Material LEPERSONNITE = new Material("Lepersonnite");
    public static final Material ZIRCON = new Material("Zircon");

    private MaterialsOres() {}
}
