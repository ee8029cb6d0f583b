// Stand-in for Minecraft 1.7.10's ItemRenderer: only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.MinecraftForgeClient;

public class ItemRenderer {

    private final Minecraft minecraft;
    private final RenderBlocks renderBlocks = new RenderBlocks();
    private float equippedProgress;

    public ItemRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Draws the held item in first person through its Forge item renderer, when it has one; an empty hand draws the arm. */
    public void func_78440_a(float partialTicks) {
        EntityClientPlayerMP player = minecraft.field_71439_g;
        ItemStack held = player == null ? null : player.func_70694_bm();
        if (held == null) {
            if (player != null && !player.func_82150_aj()) ((RenderPlayer) RenderManager.field_78727_a.func_78713_a(player)).renderFirstPersonArm(player);
            return;
        }
        IItemRenderer renderer = MinecraftForgeClient.getItemRenderer(held, IItemRenderer.ItemRenderType.EQUIPPED_FIRST_PERSON);
        if (renderer != null) renderer.renderItem(IItemRenderer.ItemRenderType.EQUIPPED_FIRST_PERSON, held, renderBlocks, player);
    }

    /** An item held by an entity, in third person: through its Forge item renderer, when it has one. */
    public void func_78443_a(EntityLivingBase entity, ItemStack stack, int pass) {
        IItemRenderer renderer = MinecraftForgeClient.getItemRenderer(stack, IItemRenderer.ItemRenderType.EQUIPPED);
        if (renderer != null) renderer.renderItem(IItemRenderer.ItemRenderType.EQUIPPED, stack, renderBlocks, entity);
    }

    public void resetEquippedProgress() {
        this.equippedProgress = 0.0F;
    }

    public void resetEquippedProgress2() {
        this.equippedProgress = 0.0F;
    }
}
