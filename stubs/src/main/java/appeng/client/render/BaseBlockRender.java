// Stand-in for AE2's BaseBlockRender: only what this mod calls.
package appeng.client.render;

import appeng.block.AEBaseBlock;
import appeng.tile.AEBaseTile;

public class BaseBlockRender<B extends AEBaseBlock, T extends AEBaseTile> {
}
