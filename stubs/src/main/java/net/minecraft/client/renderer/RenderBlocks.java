// Stand-in for Minecraft 1.7.10's RenderBlocks: only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;

public class RenderBlocks {

    public double field_147859_h;
    public double field_147861_i;
    public double field_147855_j;
    public double field_147857_k;
    public double field_147851_l;
    public double field_147853_m;

    public void func_147782_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_147859_h = minX;
        field_147855_j = minY;
        field_147851_l = minZ;
        field_147861_i = maxX;
        field_147857_k = maxY;
        field_147853_m = maxZ;
    }

    /** Drawing does nothing here; the block counts as drawn. */
    public boolean func_147784_q(Block block, int x, int y, int z) {
        return true;
    }
}
