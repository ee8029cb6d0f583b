// Stand-in for Minecraft 1.7.10's ModelBiped: only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

/** Keeps the parts, poses them like vanilla and renders each shown part (which draws nothing). */
public class ModelBiped extends ModelBase {

    public ModelRenderer field_78116_c;
    public ModelRenderer field_78114_d;
    public ModelRenderer field_78115_e;
    public ModelRenderer field_78112_f;
    public ModelRenderer field_78113_g;
    public ModelRenderer field_78123_h;
    public ModelRenderer field_78124_i;
    public ModelRenderer field_78122_k;
    public int field_78120_m;
    public boolean field_78117_n;
    public boolean field_78118_o;

    public ModelBiped(float scale) {
        this(scale, 0.0F, 64, 32);
    }

    /**
     * Only the rotation points are set, while Minecraft also gives each part a box sized by scale,
     * so scale and texture size change nothing here.
     */
    public ModelBiped(float scale, float yOffset, int textureWidth, int textureHeight) {
        field_78116_c = part(0, 0, 0.0F, yOffset, 0.0F);
        field_78114_d = part(32, 0, 0.0F, yOffset, 0.0F);
        field_78115_e = part(16, 16, 0.0F, yOffset, 0.0F);
        field_78112_f = part(40, 16, -5.0F, 2.0F + yOffset, 0.0F);
        field_78113_g = part(40, 16, 5.0F, 2.0F + yOffset, 0.0F);
        field_78123_h = part(0, 16, -1.9F, 12.0F + yOffset, 0.0F);
        field_78124_i = part(0, 16, 1.9F, 12.0F + yOffset, 0.0F);
        field_78122_k = part(0, 0, 0.0F, 0.0F, 0.0F);
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
        float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        // The parts render the same whatever field_78091_s holds, while Minecraft scales a child's
        // head and body separately.
        for (ModelRenderer part : new ModelRenderer[] { field_78116_c, field_78115_e, field_78112_f, field_78113_g,
            field_78123_h, field_78124_i, field_78114_d }) part.func_78785_a(scale);
    }

    public void func_78111_c(float scale) {
        field_78122_k.func_78785_a(scale);
    }

    private ModelRenderer part(int u, int v, float x, float y, float z) {
        ModelRenderer part = new ModelRenderer(this, u, v);
        part.setRotationPoint(x, y, z);
        return part;
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
        float headPitch, float scale, Entity entity) {
        field_78116_c.field_78796_g = netHeadYaw / (180F / (float) Math.PI);
        field_78116_c.field_78795_f = headPitch / (180F / (float) Math.PI);
        field_78114_d.field_78796_g = field_78116_c.field_78796_g;
        field_78114_d.field_78795_f = field_78116_c.field_78795_f;
        float swing = limbSwing * 0.6662F;
        field_78112_f.field_78795_f = (float) Math.cos(swing + Math.PI) * 2.0F * limbSwingAmount * 0.5F;
        field_78113_g.field_78795_f = (float) Math.cos(swing) * 2.0F * limbSwingAmount * 0.5F;
        // The arms get no attack swing and no idle sway from ageInTicks, both of which Minecraft
        // adds.
        field_78112_f.field_78796_g = 0.0F;
        field_78113_g.field_78796_g = 0.0F;
        field_78112_f.field_78808_h = 0.0F;
        field_78113_g.field_78808_h = 0.0F;
        field_78123_h.field_78795_f = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        field_78124_i.field_78795_f = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
        field_78123_h.field_78796_g = 0.0F;
        field_78124_i.field_78796_g = 0.0F;
        if (field_78093_q) {
            field_78112_f.field_78795_f -= (float) Math.PI / 5F;
            field_78113_g.field_78795_f -= (float) Math.PI / 5F;
            field_78123_h.field_78795_f = -((float) Math.PI * 2F / 5F);
            field_78124_i.field_78795_f = -((float) Math.PI * 2F / 5F);
            field_78123_h.field_78796_g = (float) Math.PI / 10F;
            field_78124_i.field_78796_g = -((float) Math.PI / 10F);
        }
        if (field_78120_m != 0) {
            field_78112_f.field_78795_f = field_78112_f.field_78795_f * 0.5F - (float) Math.PI / 10F * field_78120_m;
        }
        // Sneaking here only tilts the body, while Minecraft also bends the arms and lowers the
        // head and legs.
        field_78115_e.field_78795_f = field_78117_n ? 0.5F : 0.0F;
        if (field_78118_o) {
            field_78112_f.field_78796_g = -0.1F + field_78116_c.field_78796_g;
            field_78113_g.field_78796_g = 0.1F + field_78116_c.field_78796_g + 0.4F;
            field_78112_f.field_78795_f = -((float) Math.PI / 2F) + field_78116_c.field_78795_f;
            field_78113_g.field_78795_f = -((float) Math.PI / 2F) + field_78116_c.field_78795_f;
        }
    }
}
