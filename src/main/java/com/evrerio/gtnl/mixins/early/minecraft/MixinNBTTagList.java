/*
 * Makes NBTTagList iterable and readable as an array through GTNLNBTTagList by reading the
 * shadowed backing list field_74747_a.
 */
package com.evrerio.gtnl.mixins.early.minecraft;

import com.evrerio.gtnl.api.mixinHelper.GTNLNBTTagList;

import java.util.Iterator;
import java.util.List;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagList;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = NBTTagList.class, remap = true)
public class MixinNBTTagList implements GTNLNBTTagList {

    @Shadow
    private List<NBTBase> field_74747_a;

    @NotNull
    @Override
    public Iterator<NBTBase> iterator() {
        return this.field_74747_a.iterator();
    }

    @NotNull
    @Override
    public NBTBase[] snl$getNbtList() {
        // Each call builds a new array copy of the current entries; an empty list gives a
        // zero-length array.
        return this.field_74747_a.toArray(new NBTBase[0]);
    }

}
