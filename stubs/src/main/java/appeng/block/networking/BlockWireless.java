// Stand-in for AE2's BlockWireless: the block of a wireless access point tile.
package appeng.block.networking;

import appeng.block.AEBaseBlock;
import appeng.tile.networking.TileWireless;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockWireless extends AEBaseBlock {

    public BlockWireless() {
        super(Material.field_151573_f);
    }

    @Override
    public boolean hasTileEntity(int meta) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileWireless();
    }
}
