// Stand-in for Matter Manipulator's PendingBuild: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.building;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class PendingBuild {

    private final Deque<PendingBlock> pendingBlocks;

    public PendingBuild(Collection<PendingBlock> blocks) {
        this.pendingBlocks = new ArrayDeque<>(blocks);
    }

    /**
     * This stub only drops the first pending block and places nothing, unlike Matter Manipulator,
     * which places the pending blocks in the world.
     */
    public void tryPlaceBlocks(ItemStack manipulator, EntityPlayer player) {
        pendingBlocks.pollFirst();
    }
}
