// Stand-in for Matter Manipulator's PendingMove: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.building;

import java.util.ArrayList;
import java.util.List;

import com.recursive_pineapple.matter_manipulator.common.items.manipulator.Location;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class PendingMove {

    private record Move(Location from, BlockSpec spec, Location to, BlockSpec onto) {}

    private final int minX, minY, minZ, maxX, maxY, maxZ, dx, dy, dz;
    private List<Move> moves = new ArrayList<>();

    public PendingMove(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int dx, int dy, int dz) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getSrcMinX() {
        return minX;
    }

    public int getSrcMinY() {
        return minY;
    }

    public int getSrcMinZ() {
        return minZ;
    }

    public int getSrcMaxX() {
        return maxX;
    }

    public int getSrcMaxY() {
        return maxY;
    }

    public int getSrcMaxZ() {
        return maxZ;
    }

    public int getMoveOffsetX() {
        return dx;
    }

    public int getMoveOffsetY() {
        return dy;
    }

    public int getMoveOffsetZ() {
        return dz;
    }

    /**
     * Nothing in this stub adds to the moves list, so this call does nothing, unlike Matter
     * Manipulator, which moves the blocks of the source region by the offset.
     */
    public void tryPlaceBlocks(ItemStack manipulator, EntityPlayer player) {
        if (moves.isEmpty()) return;
        Move move = moves.remove(0);
        moveBlock(this, player.field_70170_p, move.from(), move.spec(), move.to(), move.onto());
    }

    private static boolean moveBlock(PendingMove move, World world, Location srcLoc, BlockSpec spec, Location dstLoc,
        BlockSpec onto) {
        Block block = world.func_147439_a(srcLoc.x, srcLoc.y, srcLoc.z);
        int meta = world.func_72805_g(srcLoc.x, srcLoc.y, srcLoc.z);
        if (spec != null && spec.block != null && spec.block != block) return false;
        world.func_147449_b(dstLoc.x, dstLoc.y, dstLoc.z, block);
        world.func_72921_c(dstLoc.x, dstLoc.y, dstLoc.z, meta, 3);
        world.func_147468_f(srcLoc.x, srcLoc.y, srcLoc.z);
        return true;
    }
}
