// Stand-in for Minecraft 1.7.10's EntityRenderer: only what this mod calls and the host's frame draws with.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

public class EntityRenderer {

    private final Minecraft field_78531_r;
    public ItemRenderer field_78516_c;

    public EntityRenderer(Minecraft minecraft) {
        this.field_78531_r = minecraft;
        this.field_78516_c = new ItemRenderer(minecraft);
    }

    /**
     * What the viewer looks at: the first block along its look within the controller's reach, or an entity nearer
     * (within 3 blocks unless the reach is shorter), from its position (the client player's is at eye height).
     */
    public void func_78473_a(float partialTicks) {
        Minecraft mc = field_78531_r;
        EntityLivingBase viewer = mc.field_71451_h;
        if (viewer == null || mc.field_71441_e == null || mc.field_71442_b == null) return;
        double reach = mc.field_71442_b.func_78757_d();
        Vec3 eye = Vec3.func_72443_a(viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v);
        Vec3 look = viewer.func_70040_Z();
        Vec3 end = Vec3.func_72443_a(eye.field_72450_a + look.field_72450_a * reach, eye.field_72448_b + look.field_72448_b * reach,
            eye.field_72449_c + look.field_72449_c * reach);
        mc.field_71476_x = mc.field_71441_e.func_147447_a(eye, end, false, false, true);
        double entityReach = Math.min(reach, 3.0D);
        double nearest = mc.field_71476_x == null ? entityReach : Math.sqrt(mc.field_71476_x.field_72307_f.func_72436_e(eye));
        Vec3 entityEnd = Vec3.func_72443_a(eye.field_72450_a + look.field_72450_a * entityReach,
            eye.field_72448_b + look.field_72448_b * entityReach, eye.field_72449_c + look.field_72449_c * entityReach);
        Entity pointed = null;
        double best = nearest;
        AxisAlignedBB around = viewer.field_70121_D.func_72321_a(look.field_72450_a * entityReach, look.field_72448_b * entityReach,
            look.field_72449_c * entityReach).func_72314_b(1.0D, 1.0D, 1.0D);
        for (Entity entity : mc.field_71441_e.func_72839_b(viewer, around)) {
            if (!entity.func_70067_L()) continue;
            AxisAlignedBB box = entity.field_70121_D.func_72314_b(0.1D, 0.1D, 0.1D);
            MovingObjectPosition hit = box.func_72327_a(eye, entityEnd);
            double distance = box.func_72318_a(eye) ? 0.0D : hit == null ? Double.MAX_VALUE : Math.sqrt(hit.field_72307_f.func_72436_e(eye));
            if (distance < best || distance == 0.0D && best == 0.0D) {
                pointed = entity;
                best = distance;
            }
        }
        if (pointed != null && (best < nearest || mc.field_71476_x == null)) mc.field_71476_x = new MovingObjectPosition(pointed);
    }

    /** The world's part of a frame: its entities and tile entities in the solid pass, the entities in the translucent pass, then the world's last render event. */
    public void func_78471_a(float partialTicks, long finishTime) {
        if (field_78531_r.field_71451_h == null) field_78531_r.field_71451_h = field_78531_r.field_71439_g;
        if (field_78531_r.field_71441_e != null && field_78531_r.field_71451_h != null) {
            for (int pass = 0; pass < 2; pass++) {
                ForgeHooksClient.setRenderPass(pass);
                field_78531_r.field_71438_f.func_147589_a(field_78531_r.field_71451_h, partialTicks);
            }
            ForgeHooksClient.setRenderPass(-1);
        }
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
    }
}
