// Stand-in for AE2's BlockSecurity: the block of a security station tile, owned by the player who places it, whose
// right-click opens its screen.
package appeng.block.misc;

import appeng.block.AEBaseBlock;
import appeng.core.sync.GuiBridge;
import appeng.tile.misc.TileSecurity;
import appeng.util.Platform;

import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class BlockSecurity extends AEBaseBlock {

    public BlockSecurity() {
        super(Material.field_151573_f);
    }

    @Override
    public boolean hasTileEntity(int meta) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileSecurity();
    }

    // A player who is not sneaking opens the station's screen.
    @Override
    public boolean onActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        if (player.func_70093_af() || !(world.func_147438_o(x, y, z) instanceof TileSecurity station)) return false;
        Platform.openGUI(player, station, ForgeDirection.getOrientation(side), GuiBridge.GUI_SECURITY, 0);
        return true;
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        if (placer instanceof EntityPlayer player && world.func_147438_o(x, y, z) instanceof TileSecurity station) {
            station.setOwner(player);
        }
    }
}
