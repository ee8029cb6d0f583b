// Stand-in for StructureLib's IStructureElement: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public interface IStructureElement<T> {

    boolean check(T t, World world, int x, int y, int z);

    default boolean couldBeValid(T t, World world, int x, int y, int z, ItemStack trigger) {
        return check(t, world, x, y, z);
    }

    default Collection<String> getChannels() {
        return Collections.emptyList();
    }

    default List<String> getDescription(T t) {
        return Collections.emptyList();
    }

    boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger);

    boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger);

    default BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
        AutoPlaceEnvironment env) {
        return null;
    }

    default PlaceResult survivalPlaceBlock(T t, World world, int x, int y, int z, ItemStack trigger,
        AutoPlaceEnvironment env) {
        if (world == null) return PlaceResult.REJECT;
        if (check(t, world, x, y, z)) return PlaceResult.SKIP;
        return placeBlock(t, world, x, y, z, trigger) ? PlaceResult.ACCEPT : PlaceResult.REJECT;
    }

    default int getStepA() {
        return 0;
    }

    default int getStepB() {
        return 0;
    }

    default int getStepC() {
        return 0;
    }

    default boolean resetA() {
        return false;
    }

    default boolean resetB() {
        return false;
    }

    default boolean resetC() {
        return false;
    }

    default boolean isNavigating() {
        return false;
    }

    enum PlaceResult {
        ACCEPT,
        ACCEPT_STOP,
        REJECT,
        SKIP
    }

    class BlocksToPlace {

        private final List<ItemStack> stacks;

        public BlocksToPlace(List<ItemStack> stacks) {
            this.stacks = stacks;
        }

        public Iterable<ItemStack> getStacks() {
            return stacks;
        }
    }
}
