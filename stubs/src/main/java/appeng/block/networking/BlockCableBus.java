// Stand-in for AE2's BlockCableBus: a cable whose sides take the parts a player places with a part item, and whose
// parts a player's other right-clicks reach.
package appeng.block.networking;

import appeng.api.parts.IPartItem;
import appeng.block.AEBaseBlock;
import appeng.tile.networking.TileCableBus;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class BlockCableBus extends AEBaseBlock {

    public BlockCableBus() {
        super(Material.field_151592_s);
    }

    @Override
    public boolean hasTileEntity(int meta) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileCableBus();
    }

    @Override
    public boolean onActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        ItemStack held = player.func_70694_bm();
        if (!(world.func_147438_o(x, y, z) instanceof TileCableBus bus)) return false;
        // Anything but a part item is the click of the part under the hit position.
        if (held == null || !(held.func_77973_b() instanceof IPartItem)) {
            return bus.getCableBus().activate(player, Vec3.func_72443_a(hitX, hitY, hitZ));
        }
        if (world.field_72995_K) return true;
        if (bus.getCableBus().addPart(held, ForgeDirection.getOrientation(side), player) != null
            && !player.field_71075_bZ.field_75098_d) held.field_77994_a--;
        return true;
    }

    // A neighbouring block changed: each part of the bus hears of it.
    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbor) {
        if (world.func_147438_o(x, y, z) instanceof TileCableBus bus) bus.getCableBus().onNeighborChanged();
    }
}
