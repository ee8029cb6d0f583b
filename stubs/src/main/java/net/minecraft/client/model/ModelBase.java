// Stand-in for Minecraft 1.7.10's ModelBase: only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

/**
 * Entity model base whose render and pose hooks do nothing unless a subclass overrides them.
 */
public abstract class ModelBase {

    public boolean field_78093_q;
    public boolean field_78091_s = true;

    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
        float headPitch, float scale) {}

    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
        float headPitch, float scale, Entity entity) {}
}
