// Stand-in for AE2's TESRWrapper: a block renderer's tile drawing, serving as a tile entity special renderer.
package appeng.client.render;

import appeng.block.AEBaseBlock;
import appeng.tile.AEBaseTile;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

public class TESRWrapper extends TileEntitySpecialRenderer {

    private final BaseBlockRender<?, ?> blkRender;

    public TESRWrapper(BaseBlockRender<?, ?> render) {
        this.blkRender = render;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void func_147500_a(TileEntity tile, double x, double y, double z, float partialTicks) {
        // The renderer argument is null here, while AE2's wrapper passes its own block renderer
        // instance.
        if (tile instanceof AEBaseTile base && tile.func_145838_q() instanceof AEBaseBlock block) {
            ((BaseBlockRender) blkRender).renderTile(block, base, Tessellator.field_78398_a, x, y, z, partialTicks,
                null);
        }
    }
}
