// Stand-in for AE2's IWorldCallable: work queued to run on a world's tick.
package appeng.util;

import net.minecraft.world.World;

public interface IWorldCallable<T> {

    T call(World world) throws Exception;
}
