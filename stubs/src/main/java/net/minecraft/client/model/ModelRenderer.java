// Stand-in for Minecraft 1.7.10's ModelRenderer: only what this mod calls.
package net.minecraft.client.model;

import java.util.List;

public class ModelRenderer {

    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;
    public boolean field_78806_j = true;
    public boolean field_78807_k;
    public List<ModelRenderer> field_78805_m;

    public ModelRenderer(ModelBase model) {}

    public ModelRenderer(ModelBase model, int textureOffsetX, int textureOffsetY) {
        this(model);
    }

    void setRotationPoint(float x, float y, float z) {
        this.field_78800_c = x;
        this.field_78797_d = y;
        this.field_78798_e = z;
    }

    /** Renders the part and its children unless it is hidden (GL draws nothing). */
    public void func_78785_a(float scale) {
        if (field_78807_k || !field_78806_j || field_78805_m == null) return;
        for (ModelRenderer child : field_78805_m) child.func_78785_a(scale);
    }

    public void func_78794_c(float scale) {}
}
