// Stand-in for AE2's BlockInterface: only what this mod calls.
package appeng.block.misc;

import appeng.api.util.AEColor;
import appeng.block.AEBaseBlock;
import appeng.client.render.blocks.RenderBlockInterface;

import net.minecraft.block.material.Material;
import net.minecraft.util.IIcon;

public class BlockInterface extends AEBaseBlock {

    public BlockInterface() {
        super(Material.field_151573_f);
    }

    public IIcon getRenderTexture(int id, AEColor color) {
        return null;
    }

    @Override
    public RenderBlockInterface getRenderer() {
        return new RenderBlockInterface();
    }
}
