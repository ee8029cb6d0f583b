/*
 * Round-trips the single int of an int-data cover through its NBT form and its packet form, and
 * checks that reading a tag of the wrong type resets the value to zero.
 */
package com.evrerio.gtnl.common.machine.cover;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.google.common.io.ByteStreams;

import gregtech.api.covers.CoverContext;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.NBTTagString;

/** The int-data cover base its subclasses build on: one int kept in NBT and in the cover packet. */
class IntDataCoverTest {

    @Test
    void coverDataSurvivesNbtAndPacketsAndAForeignTagResetsIt() {
        // The trailing braces make each cover an anonymous subclass, which is all the test needs
        // of the base class.
        IntDataCover cover = new IntDataCover(new CoverContext()) {}, copy = new IntDataCover(new CoverContext()) {};
        cover.coverData = 42;
        copy.readDataFromNbt(cover.saveDataToNbt());
        assertEquals(42, copy.coverData);
        // A string tag in place of the expected form sets the value back to 0 instead of keeping
        // 42.
        copy.readDataFromNbt(new NBTTagString("x"));
        assertEquals(0, copy.coverData);
        ByteBuf packet = Unpooled.buffer();
        cover.writeDataToByteBuf(packet);
        // Reading starts from the buffer's backing array at its array offset, which is where the
        // written int begins.
        copy.readDataFromPacket(ByteStreams.newDataInput(packet.array(), packet.arrayOffset()));
        assertEquals(42, copy.coverData);
    }
}
