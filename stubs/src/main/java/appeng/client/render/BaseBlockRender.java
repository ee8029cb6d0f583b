// Stand-in for AE2's BaseBlockRender: only what this mod calls.
package appeng.client.render;

import appeng.block.AEBaseBlock;
import appeng.tile.AEBaseTile;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.Tessellator;

public class BaseBlockRender<B extends AEBaseBlock, T extends AEBaseTile> {

    public void renderTile(B block, T tile, Tessellator tess, double x, double y, double z, float partialTicks,
        RenderBlocks renderer) {}
}
