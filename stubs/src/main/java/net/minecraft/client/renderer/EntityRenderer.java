// Stand-in for Minecraft 1.7.10's EntityRenderer: only what this mod calls and the host's frame draws with.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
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
