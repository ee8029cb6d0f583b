// Stand-in for Minecraft 1.7.10's RenderPlayer: only what this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

public class RenderPlayer extends RendererLivingEntity {

    public ModelBiped field_77109_a = new ModelBiped(0.0F);

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {}

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return ((AbstractClientPlayer) entity).func_110306_p();
    }

    public void renderFirstPersonArm(EntityPlayer player) {
        field_77109_a.func_78087_a(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0625F, player);
    }
}
