// Stand-in for Minecraft 1.7.10's RendererLivingEntity: only what this mod calls and the host's frame draws with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/** Draws the model posed to the entity's look, then each armour pass's model, then what it carries, between Forge's living render events. */
public abstract class RendererLivingEntity extends Render {

    protected ModelBase field_77045_g;
    protected ModelBase field_77046_h;

    /**
     * The shadow size is dropped here; Minecraft keeps it for the entity's shadow.
     */
    public RendererLivingEntity(ModelBase model, float shadowSize) {
        this.field_77045_g = model;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        EntityLivingBase living = (EntityLivingBase) entity;
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(living, this))) return;
        GL11.glPushMatrix();
        field_77045_g.field_78093_q = living.func_70115_ae();
        field_77045_g.field_78091_s = living.func_70631_g_();
        float netHeadYaw = living.field_70759_as - living.field_70761_aq;
        float pitch = living.field_70127_C + (living.field_70125_A - living.field_70127_C) * partialTicks;
        float age = living.field_70173_aa + partialTicks;
        // Unlike Minecraft, the model is not turned to the body's yaw (ignored here), flipped or
        // lifted, and limb swing is passed as zero.
        GL11.glTranslated(x, y, z);
        if (!living.func_82150_aj()) field_77045_g.func_78088_a(living, 0.0F, 0.0F, age, netHeadYaw, pitch, 0.0625F);
        for (int pass = 0; pass < 4; pass++) {
            if (func_77032_a(living, pass, partialTicks) > 0) {
                field_77046_h.func_78088_a(living, 0.0F, 0.0F, age, netHeadYaw, pitch, 0.0625F);
            }
        }
        func_77029_c(living, partialTicks);
        GL11.glPopMatrix();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(living, this));
    }

    protected void func_77042_a(ModelBase model) {
        this.field_77046_h = model;
    }

    protected int func_77032_a(EntityLivingBase entity, int pass, float partialTicks) {
        return -1;
    }

    protected void func_77029_c(EntityLivingBase entity, float partialTicks) {}
}
