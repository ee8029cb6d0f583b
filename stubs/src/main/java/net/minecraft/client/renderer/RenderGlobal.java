// Stand-in for Minecraft 1.7.10's RenderGlobal: only what this mod calls and the host's frame draws with.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraftforge.client.MinecraftForgeClient;

public class RenderGlobal {

    private final Minecraft field_72777_q;

    public RenderGlobal(Minecraft minecraft) {
        this.field_72777_q = minecraft;
    }

    /** The boxes outlined since the world's drawing of this frame began (their lines show nothing here). */
    private static final List<AxisAlignedBB> OUTLINED = new ArrayList<>();

    public static void func_147590_a(AxisAlignedBB box, int color) {
        OUTLINED.add(AxisAlignedBB.func_72330_a(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d,
            box.field_72337_e, box.field_72334_f));
    }

    /**
     * Draws the entities within their render distance of the viewer (the viewer itself only in third person) that draw
     * in this render pass, then, in pass 0, the tile entities; there is no view frustum, every direction is in view.
     */
    public void func_147589_a(EntityLivingBase viewer, float partialTicks) {
        int pass = MinecraftForgeClient.getRenderPass();
        if (pass == 0) OUTLINED.clear();
        double x = viewer.field_70142_S + (viewer.field_70165_t - viewer.field_70142_S) * partialTicks;
        double y = viewer.field_70137_T + (viewer.field_70163_u - viewer.field_70137_T) * partialTicks;
        double z = viewer.field_70136_U + (viewer.field_70161_v - viewer.field_70136_U) * partialTicks;
        TileEntityRendererDispatcher.field_147554_b = RenderManager.field_78725_b = x;
        TileEntityRendererDispatcher.field_147555_c = RenderManager.field_78726_c = y;
        TileEntityRendererDispatcher.field_147552_d = RenderManager.field_78723_d = z;
        for (Entity entity : new ArrayList<>(field_72777_q.field_71441_e.field_72996_f)) {
            if (!entity.func_145770_h(x, y, z) || !entity.shouldRenderInPass(pass)) continue;
            if (entity != field_72777_q.field_71451_h || field_72777_q.field_71474_y.field_74320_O != 0) {
                RenderManager.field_78727_a.func_147937_a(entity, partialTicks);
            }
        }
        if (pass != 0) return;
        for (TileEntity tile : new ArrayList<>(field_72777_q.field_71441_e.field_147482_g)) {
            TileEntityRendererDispatcher.field_147556_a.func_147544_a(tile, partialTicks);
        }
    }
}
