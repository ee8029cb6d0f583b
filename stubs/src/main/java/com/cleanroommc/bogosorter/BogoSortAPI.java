// Stand-in for BogoSorter's BogoSortAPI: only what this mod calls.
package com.cleanroommc.bogosorter;

import com.cleanroommc.bogosorter.api.IBogoSortAPI;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public class BogoSortAPI implements IBogoSortAPI {

    public static final BogoSortAPI INSTANCE = new BogoSortAPI();

    private final Set<Class<?>> genericCompat = new LinkedHashSet<>();
    private final Set<Slot> pinned = Collections.newSetFromMap(new IdentityHashMap<>());

    public void addGenericCompat(Class<? extends Container> clazz) {
        genericCompat.add(clazz);
    }

    public boolean hasGenericCompat(Class<?> clazz) {
        return genericCompat.contains(clazz);
    }

    public void setPinned(Slot slot, boolean pin) {
        if (pin) pinned.add(slot);
        else pinned.remove(slot);
    }

    @Override
    public boolean isPinned(EntityPlayerMP player, Container container, Slot slot) {
        return pinned.contains(slot);
    }
}
