// Stand-in for Minecraft 1.7.10's RenderItem: only what this mod calls and the host draws a dropped item and a screen's
// slots with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.IItemRenderer.ItemRenderType;
import net.minecraftforge.client.IItemRenderer.ItemRendererHelper;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.opengl.GL11;

public class RenderItem extends Render {

    public float field_77023_b;
    private final RenderBlocks renderBlocks = new RenderBlocks();

    /**
     * The stack in a screen's 16-pixel square at this z level: as Forge does, through its item renderer for INVENTORY
     * when it has one (a block-like one turned to the usual three-quarter view), else its icon on the items' atlas.
     */
    public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
        if (stack == null || stack.func_77973_b() == null) return;
        IItemRenderer renderer = MinecraftForgeClient.getItemRenderer(stack, ItemRenderType.INVENTORY);
        textures.func_110577_a(TextureMap.field_110576_c);
        if (renderer != null) {
            GL11.glPushMatrix();
            GL11.glTranslatef(x, y, field_77023_b);
            if (renderer.shouldUseRenderHelper(ItemRenderType.INVENTORY, stack, ItemRendererHelper.INVENTORY_BLOCK)) {
                GL11.glTranslatef(8.0F, 8.0F, 0.0F);
                GL11.glScalef(10.0F, -10.0F, 10.0F);
                GL11.glRotatef(30.0F, 1.0F, 0.0F, 0.0F);
                GL11.glRotatef(45.0F, 0.0F, 1.0F, 0.0F);
            }
            renderer.renderItem(ItemRenderType.INVENTORY, stack, renderBlocks);
            GL11.glPopMatrix();
            return;
        }
        IIcon icon = stack.func_77954_c();
        if (icon != null) quad(x, y + 16, x + 16, y, field_77023_b, icon);
    }

    /** Over the stack in a screen: its size in the lower right when above one, and the damage bar its item asks for. */
    public void func_77021_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
        if (stack == null || stack.func_77973_b() == null) return;
        if (stack.field_77994_a > 1) {
            String size = String.valueOf(stack.field_77994_a);
            font.func_78261_a(size, x + 17 - font.func_78256_a(size), y + 9, 0xFFFFFF);
        }
        if (!stack.func_77973_b().showDurabilityBar(stack)) return;
        // Full is green and 13 pixels long; it shortens and turns red as the item empties.
        double used = Math.max(0.0D, Math.min(1.0D, stack.func_77973_b().getDurabilityForDisplay(stack)));
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        Tessellator.field_78398_a.func_78369_a(0.0F, 0.0F, 0.0F, 1.0F);
        quad(x + 2, y + 15, x + 15, y + 13, field_77023_b, null);
        Tessellator.field_78398_a.func_78369_a((float) used, (float) (1.0D - used), 0.0F, 1.0F);
        quad(x + 2, y + 14, x + 2 + Math.round(13 * (1.0D - used)), y + 13, field_77023_b, null);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /** A quad from its left bottom to its right top corner at that depth, showing the icon (with none, untextured). */
    private static void quad(double left, double bottom, double right, double top, double z, IIcon icon) {
        float u0 = icon == null ? 0.0F : icon.func_94209_e(), u1 = icon == null ? 0.0F : icon.func_94212_f();
        float v0 = icon == null ? 0.0F : icon.func_94206_g(), v1 = icon == null ? 0.0F : icon.func_94210_h();
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(left, bottom, z, u0, v1);
        t.func_78374_a(right, bottom, z, u1, v1);
        t.func_78374_a(right, top, z, u1, v0);
        t.func_78374_a(left, top, z, u0, v0);
        t.func_78381_a();
    }

    /**
     * A dropped item, bobbing and turning with its age, at half size: as Forge does, through its item renderer for
     * ENTITY when it has one (which chooses whether it turns and bobs; its data the render blocks and the item), else
     * its icon as a quad.
     */
    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        EntityItem item = (EntityItem) entity;
        ItemStack stack = item.func_92059_d();
        if (stack == null || stack.func_77973_b() == null) return;
        float age = item.field_70292_b + partialTicks;
        float bob = MathHelper.func_76126_a(age / 10.0F + item.field_70290_d) * 0.1F + 0.1F;
        float spin = (age / 20.0F + item.field_70290_d) * (180.0F / (float) Math.PI);
        IItemRenderer renderer = MinecraftForgeClient.getItemRenderer(stack, ItemRenderType.ENTITY);
        GL11.glPushMatrix();
        GL11.glTranslatef((float) x, (float) y + bob, (float) z);
        if (renderer == null || renderer.shouldUseRenderHelper(ItemRenderType.ENTITY, stack, ItemRendererHelper.ENTITY_ROTATION)) {
            GL11.glRotatef(spin, 0.0F, 1.0F, 0.0F);
        }
        if (renderer != null && !renderer.shouldUseRenderHelper(ItemRenderType.ENTITY, stack, ItemRendererHelper.ENTITY_BOBBING)) {
            GL11.glTranslatef(0.0F, -bob, 0.0F);
        }
        GL11.glScalef(0.5F, 0.5F, 0.5F);
        IIcon icon = renderer == null ? stack.func_77954_c() : null;
        if (renderer != null) {
            renderer.renderItem(ItemRenderType.ENTITY, stack, renderBlocks, item);
        } else if (icon != null) {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(func_110775_a(item));
            quad(-0.5D, 0.0D, 0.5D, 1.0D, 0.0D, icon);
        }
        GL11.glPopMatrix();
    }

    /** The items' texture atlas, where their icons are. */
    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return TextureMap.field_110576_c;
    }
}
