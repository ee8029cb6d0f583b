// Stand-in for FML (Forge 1.7.10)'s RenderingRegistry: keeps block renderers and hands entity renderers to the RenderManager.
package cpw.mods.fml.client.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {

    private static int nextRenderId = 42;
    /** Block renderers by render type id. */
    public static final Map<Integer, ISimpleBlockRenderingHandler> blockRenderers = new ConcurrentHashMap<>();

    public static synchronized int getNextAvailableRenderId() {
        return nextRenderId++;
    }

    public static void registerBlockHandler(ISimpleBlockRenderingHandler handler) {
        blockRenderers.put(handler.getRenderId(), handler);
    }

    public static void registerEntityRenderingHandler(Class<? extends Entity> entityClass, Render renderer) {
        RenderManager.field_78727_a.field_78729_o.put(entityClass, renderer);
    }
}
