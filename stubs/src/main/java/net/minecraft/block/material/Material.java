// Stand-in for Minecraft 1.7.10's Material: only what this mod calls.
package net.minecraft.block.material;

public class Material {

    public static final Material field_151579_a = new Material(false, false, true);
    public static final Material field_151577_b = new Material(true, true, false);
    public static final Material field_151578_c = new Material(true, true, false);
    public static final Material field_151575_d = new Material(true, true, false);
    public static final Material field_151576_e = new Material(true, true, false).func_76221_f();
    public static final Material field_151573_f = new Material(true, true, false).func_76221_f();
    public static final Material field_151586_h = new MaterialLiquid();
    public static final Material field_151587_i = new MaterialLiquid();
    public static final Material field_151585_k = new Material(false, false, false);
    public static final Material field_151581_o = new Material(false, false, true);
    public static final Material field_151595_p = new Material(true, true, false);
    public static final Material field_151592_s = new Material(true, true, false);
    public static final Material field_151570_A = new Material(true, true, false);
    public static final Material field_151571_B = new Material(true, true, false);
    public static final Material field_151593_q = new Material(true, true, false);
    public static final Material field_151594_q = new Material(false, false, false);

    private final boolean solid;
    private final boolean blocksMovement;
    private final boolean replaceable;
    private boolean requiresNoTool = true;

    /**
     * Vanilla's Material takes a map color and gets non-solid, non-blocking or replaceable
     * behaviour from subclasses and setters; this stub takes the three flags directly and keeps no
     * map color, flammability or push mobility.
     */
    protected Material(boolean solid, boolean blocksMovement, boolean replaceable) {
        this.solid = solid;
        this.blocksMovement = blocksMovement;
        this.replaceable = replaceable;
    }

    /** Only a tool that can harvest it gets its drops (stone, iron). */
    protected Material func_76221_f() {
        this.requiresNoTool = false;
        return this;
    }

    public boolean func_76229_l() {
        return requiresNoTool;
    }

    public boolean func_76224_d() {
        return false;
    }

    public boolean func_76220_a() {
        return solid;
    }

    public boolean func_76230_c() {
        return blocksMovement;
    }

    public boolean func_76222_j() {
        return replaceable;
    }
}
