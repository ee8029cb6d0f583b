// Stand-in for Minecraft 1.7.10's IGrowable: only what this mod calls.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.world.World;

public interface IGrowable {

    boolean func_149851_a(World world, int x, int y, int z, boolean remote);

    void func_149853_b(World world, Random random, int x, int y, int z);
}
