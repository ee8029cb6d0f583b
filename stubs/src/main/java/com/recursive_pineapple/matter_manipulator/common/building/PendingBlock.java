// Stand-in for Matter Manipulator's PendingBlock: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.building;

import com.recursive_pineapple.matter_manipulator.common.items.manipulator.Transform;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class PendingBlock extends BlockSpec implements Cloneable {

    public int worldId, x, y, z;
    public int flags;
    public boolean analyzed;

    public PendingBlock(int worldId, int x, int y, int z) {
        this.worldId = worldId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public PendingBlock analyze(TileEntity te, int flags) {
        this.flags = flags;
        this.analyzed = te != null;
        return this;
    }

    public PendingBlock reset() {
        this.flags = 0;
        this.analyzed = false;
        return this;
    }

    @Override
    public PendingBlock clone() {
        try {
            return (PendingBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void transform(Transform transform) {}

    public boolean apply(BlockAnalyzer.IBlockApplyContext context, World world) {
        return analyzed && context.getTileEntity() != null;
    }
}
