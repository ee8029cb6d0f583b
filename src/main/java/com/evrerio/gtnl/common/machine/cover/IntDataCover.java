/*
 * Gives a cover one int of state, coverData, for subclasses to read and change. The value is
 * stored in NBT as an int tag and sent over the network as a single four-byte int, so the saved
 * form and the synced form carry the same number.
 */
package com.evrerio.gtnl.common.machine.cover;

import com.google.common.io.ByteArrayDataInput;

import gregtech.api.covers.CoverContext;
import gregtech.common.covers.Cover;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagInt;

import org.jetbrains.annotations.NotNull;

public abstract class IntDataCover extends Cover {

    public int coverData;

    public IntDataCover(CoverContext context) {
        super(context, null);
    }

    @Override
    protected void readDataFromNbt(NBTBase aNBT) {
        // Any tag that is not an int tag, including a missing one, resets the state to zero.
        coverData = aNBT instanceof NBTTagInt tagInt ? tagInt.func_150287_d() : 0;
    }

    @NotNull
    @Override
    protected NBTBase saveDataToNbt() {
        return new NBTTagInt(coverData);
    }

    @Override
    protected void readDataFromPacket(ByteArrayDataInput aData) {
        coverData = aData.readInt();
    }

    @Override
    protected void writeDataToByteBuf(ByteBuf aBuf) {
        aBuf.writeInt(coverData);
    }

    @Override
    public boolean isRedstoneSensitive(long aTimer) {
        return true;
    }
}
