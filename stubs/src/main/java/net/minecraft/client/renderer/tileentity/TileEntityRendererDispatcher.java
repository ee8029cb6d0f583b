// Stand-in for Minecraft 1.7.10's TileEntityRendererDispatcher: the special renderers by tile class and their dispatch.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {

    public static final TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public static double field_147554_b;
    public static double field_147555_c;
    public static double field_147552_d;

    public final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer> field_147559_m = new HashMap<>();

    /** The renderer bound to the class or, failing that, to its nearest superclass. */
    @SuppressWarnings("unchecked")
    public TileEntitySpecialRenderer func_147546_a(Class<? extends TileEntity> type) {
        TileEntitySpecialRenderer renderer = field_147559_m.get(type);
        if (renderer == null && type != TileEntity.class) {
            renderer = func_147546_a((Class<? extends TileEntity>) type.getSuperclass());
            field_147559_m.put(type, renderer);
        }
        return renderer;
    }

    /** Draws the tile if it is within its render distance of the viewer. */
    public void func_147544_a(TileEntity tile, float partialTicks) {
        if (tile.func_145835_a(field_147554_b, field_147555_c, field_147552_d) < tile.func_145833_n()) {
            func_147549_a(tile, tile.field_145851_c - field_147554_b, tile.field_145848_d - field_147555_c,
                tile.field_145849_e - field_147552_d, partialTicks);
        }
    }

    public void func_147549_a(TileEntity tile, double x, double y, double z, float partialTicks) {
        TileEntitySpecialRenderer renderer = func_147546_a(tile.getClass());
        if (renderer != null) renderer.func_147500_a(tile, x, y, z, partialTicks);
    }
}
