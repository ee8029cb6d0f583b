// Stand-in for Minecraft 1.7.10's RenderManager: only what this mod calls and the host's frame draws with.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;

/** The renderer of each entity class (players through {@link RenderPlayer}, dropped items through {@link RenderItem}) and the viewer's position this frame. */
public class RenderManager {

    public static final RenderManager field_78727_a = new RenderManager();
    public static double field_78725_b;
    public static double field_78726_c;
    public static double field_78723_d;

    public final Map<Class<? extends Entity>, Render> field_78729_o = new HashMap<>();
    public ItemRenderer field_78721_f;

    private RenderManager() {
        field_78729_o.put(EntityPlayer.class, new RenderPlayer());
        field_78729_o.put(EntityItem.class, new RenderItem());
    }

    /** The renderer bound to the class or, failing that, to its nearest superclass. */
    @SuppressWarnings("unchecked")
    public Render func_78715_a(Class<? extends Entity> type) {
        Render render = field_78729_o.get(type);
        if (render == null && type != Entity.class) {
            render = func_78715_a((Class<? extends Entity>) type.getSuperclass());
            field_78729_o.put(type, render);
        }
        return render;
    }

    public Render func_78713_a(Entity entity) {
        return func_78715_a(entity.getClass());
    }

    /** Draws the entity at its position between the last tick and this one, relative to the viewer. */
    public boolean func_147937_a(Entity entity, float partialTicks) {
        if (entity.field_70173_aa == 0) {
            entity.field_70142_S = entity.field_70165_t;
            entity.field_70137_T = entity.field_70163_u;
            entity.field_70136_U = entity.field_70161_v;
        }
        double x = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks;
        double y = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks;
        double z = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks;
        float yaw = entity.field_70126_B + (entity.field_70177_z - entity.field_70126_B) * partialTicks;
        return func_147939_a(entity, x - field_78725_b, y - field_78726_c, z - field_78723_d, yaw, partialTicks);
    }

    public boolean func_147939_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        Render render = func_78713_a(entity);
        if (render != null) render.func_76986_a(entity, x, y, z, yaw, partialTicks);
        return true;
    }
}
