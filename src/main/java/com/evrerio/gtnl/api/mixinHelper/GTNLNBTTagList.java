package com.evrerio.gtnl.api.mixinHelper;

import net.minecraft.nbt.NBTBase;

/** Mixed into NBTTagList: its tags can be iterated and copied out as an array. */
public interface GTNLNBTTagList extends Iterable<NBTBase> {

    NBTBase[] snl$getNbtList();
}
