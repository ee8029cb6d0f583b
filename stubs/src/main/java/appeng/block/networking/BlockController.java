// Stand-in for AE2's BlockController: the block of a controller tile.
package appeng.block.networking;

import appeng.block.AEBaseBlock;
import appeng.tile.networking.TileController;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockController extends AEBaseBlock {

    public BlockController() {
        super(Material.field_151573_f);
    }

    @Override
    public boolean hasTileEntity(int meta) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileController();
    }
}
