// Stand-in for AE2's BlockCableBus: a cable whose sides take the parts a player places with a part item, and whose
// parts a player's other right-clicks reach and a player's break takes off.
package appeng.block.networking;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;
import appeng.api.parts.PartItemStack;
import appeng.api.parts.SelectedPart;
import appeng.block.AEBaseBlock;
import appeng.tile.networking.TileCableBus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.MovingObjectPosition;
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

    // A player's break takes off the part the player looks at, which drops its item and its own drops, and the block
    // stays; with no part hit it is the cable, and the block goes with every part left on it.
    @Override
    public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest) {
        if (!(world.func_147438_o(x, y, z) instanceof TileCableBus bus)) return super.removedByPlayer(world, player, x, y, z, willHarvest);
        Vec3 eye = Vec3.func_72443_a(player.field_70165_t, player.field_70163_u + 1.62D - player.field_70129_M, player.field_70161_v);
        Vec3 look = player.func_70040_Z();
        MovingObjectPosition hit = world.func_147447_a(eye, Vec3.func_72443_a(eye.field_72450_a + look.field_72450_a * 5.0D,
            eye.field_72448_b + look.field_72448_b * 5.0D, eye.field_72449_c + look.field_72449_c * 5.0D), false, false, false);
        Vec3 at = hit == null || hit.field_72311_b != x || hit.field_72312_c != y || hit.field_72309_d != z ? null
            : Vec3.func_72443_a(hit.field_72307_f.field_72450_a - x, hit.field_72307_f.field_72448_b - y, hit.field_72307_f.field_72449_c - z);
        SelectedPart selected = bus.selectPart(at);
        for (ForgeDirection side : selected.part == null ? ForgeDirection.VALID_DIRECTIONS : new ForgeDirection[] { selected.side }) {
            IPart part = bus.getPart(side);
            if (part == null) continue;
            List<ItemStack> drops = new ArrayList<>();
            drops.add(part.getItemStack(PartItemStack.Break));
            part.getDrops(drops, false);
            bus.getCableBus().removePart(side);
            if (willHarvest) for (ItemStack drop : drops) this.func_149642_a(world, x, y, z, drop);
        }
        return selected.part == null && super.removedByPlayer(world, player, x, y, z, willHarvest);
    }

    // A neighbouring block changed: each part of the bus hears of it.
    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbor) {
        if (world.func_147438_o(x, y, z) instanceof TileCableBus bus) bus.getCableBus().onNeighborChanged();
    }
}
