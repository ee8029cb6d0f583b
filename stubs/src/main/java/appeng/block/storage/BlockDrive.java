// Stand-in for AE2's BlockDrive: the block of a drive tile.
package appeng.block.storage;

import appeng.block.AEBaseBlock;
import appeng.tile.storage.TileDrive;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Right-click opens no screen here, unlike AE2's drive.
 */
public class BlockDrive extends AEBaseBlock {

    public BlockDrive() {
        super(Material.field_151573_f);
    }

    @Override
    public boolean hasTileEntity(int meta) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileDrive();
    }
}
