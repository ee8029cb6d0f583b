// Stand-in for AE2's TESRWrapper: only what this mod calls.
package appeng.client.render;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

public class TESRWrapper extends TileEntitySpecialRenderer {

    private final BaseBlockRender<?, ?> blkRender;

    public TESRWrapper(BaseBlockRender<?, ?> render) {
        this.blkRender = render;
    }

    public void func_147500_a(TileEntity tile, double x, double y, double z, float partialTicks) {}
}
