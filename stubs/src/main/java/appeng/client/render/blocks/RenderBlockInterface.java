// Stand-in for AE2's RenderBlockInterface: only what this mod calls.
package appeng.client.render.blocks;

import appeng.block.misc.BlockInterface;
import appeng.client.render.BaseBlockRender;
import appeng.tile.misc.TileInterface;

public class RenderBlockInterface extends BaseBlockRender<BlockInterface, TileInterface> {
}
