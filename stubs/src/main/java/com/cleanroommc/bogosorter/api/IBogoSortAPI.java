// Stand-in for BogoSorter's IBogoSortAPI: only what this mod calls.
package com.cleanroommc.bogosorter.api;

import com.cleanroommc.bogosorter.BogoSortAPI;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public interface IBogoSortAPI {

    static IBogoSortAPI getInstance() {
        return BogoSortAPI.INSTANCE;
    }

    boolean isPinned(EntityPlayerMP player, Container container, Slot slot);
}
