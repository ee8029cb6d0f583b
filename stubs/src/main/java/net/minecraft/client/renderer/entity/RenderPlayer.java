// Stand-in for Minecraft 1.7.10's RenderPlayer: only what this mod calls and the host's frame draws with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/** A player between Forge's player render events: its pose for the held item, its armour's models and its cape. */
public class RenderPlayer extends RendererLivingEntity {

    public ModelBiped field_77109_a;
    private final ModelBiped field_77108_b = new ModelBiped(1.0F);
    private final ModelBiped field_77111_i = new ModelBiped(0.5F);

    public RenderPlayer() {
        super(new ModelBiped(0.0F), 0.5F);
        this.field_77109_a = (ModelBiped) field_77045_g;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        AbstractClientPlayer player = (AbstractClientPlayer) entity;
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTicks))) return;
        ItemStack held = player.field_71071_by.func_70448_g();
        int arm = held != null ? 1 : 0;
        boolean aiming = false;
        if (held != null && player.func_71052_bv() > 0) {
            if (held.func_77975_n() == EnumAction.block) arm = 3;
            else aiming = held.func_77975_n() == EnumAction.bow;
        }
        for (ModelBiped model : new ModelBiped[] { field_77108_b, field_77111_i, field_77109_a }) {
            model.field_78120_m = arm;
            model.field_78118_o = aiming;
            model.field_78117_n = player.func_70093_af();
        }
        double feet = y - player.field_70129_M;
        if (player.func_70093_af() && !(player instanceof EntityPlayerSP)) feet -= 0.125D;
        super.func_76986_a(player, x, feet, z, yaw, partialTicks);
        for (ModelBiped model : new ModelBiped[] { field_77108_b, field_77111_i, field_77109_a }) {
            model.field_78120_m = 0;
            model.field_78118_o = false;
            model.field_78117_n = false;
        }
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTicks));
    }

    /** The armour worn in the pass's slot (0 the helmet): the model the armour item gives. */
    @Override
    protected int func_77032_a(EntityLivingBase entity, int pass, float partialTicks) {
        AbstractClientPlayer player = (AbstractClientPlayer) entity;
        // Unlike Minecraft, which binds the armour's texture and tints dyed armour (returning 16,
        // or 31 enchanted), this stub binds nothing and returns only 1 or 15.
        ItemStack stack = player.field_71071_by.func_70440_f(3 - pass);
        if (stack == null || !(stack.func_77973_b() instanceof ItemArmor)) return -1;
        ModelBiped model = pass == 2 ? field_77111_i : field_77108_b;
        model.field_78116_c.field_78806_j = model.field_78114_d.field_78806_j = pass == 0;
        model.field_78115_e.field_78806_j = pass == 1 || pass == 2;
        model.field_78112_f.field_78806_j = model.field_78113_g.field_78806_j = pass == 1;
        model.field_78123_h.field_78806_j = model.field_78124_i.field_78806_j = pass == 2 || pass == 3;
        model = ForgeHooksClient.getArmorModel(player, stack, pass, model);
        func_77042_a(model);
        model.field_78093_q = field_77045_g.field_78093_q;
        model.field_78091_s = field_77045_g.field_78091_s;
        return stack.func_77948_v() ? 15 : 1;
    }

    /** The cape, unless Forge's specials event takes it away, then the held item in the right hand (through its Forge item renderer). */
    @Override
    protected void func_77029_c(EntityLivingBase entity, float partialTicks) {
        AbstractClientPlayer player = (AbstractClientPlayer) entity;
        RenderPlayerEvent.Specials.Pre event = new RenderPlayerEvent.Specials.Pre(player, this, partialTicks);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        // Minecraft also binds the player's cape texture and swings the cape with the player's
        // motion; this stub only shifts it back and draws it.
        if (event.renderCape && player.func_152122_n() && !player.func_82150_aj()) {
            GL11.glPushMatrix();
            GL11.glTranslatef(0.0F, 0.0F, 0.125F);
            field_77109_a.func_78111_c(0.0625F);
            GL11.glPopMatrix();
        }
        ItemStack held = player.field_71071_by.func_70448_g();
        if (held != null && event.renderItem) {
            GL11.glPushMatrix();
            // Minecraft first moves, turns and scales the matrix to the right hand by kind of
            // item; this stub does none of that.
            RenderManager.field_78727_a.field_78721_f.func_78443_a(player, held, 0);
            GL11.glPopMatrix();
        }
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Specials.Post(player, this, partialTicks));
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return ((AbstractClientPlayer) entity).func_110306_p();
    }

    /**
     * Minecraft then draws the model's right arm; this stub stops after this one call.
     */
    public void renderFirstPersonArm(EntityPlayer player) {
        field_77109_a.func_78087_a(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0625F, player);
    }
}
