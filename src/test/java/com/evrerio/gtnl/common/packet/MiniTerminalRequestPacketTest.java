/*
 * Sends mini terminal requests through a write and read round trip, checking that a shift click
 * and inventory slot 35 come back intact while SET_PIN, slot 36, an extract argument of 288 and a
 * begin whose first argument is -1 throw IllegalArgumentException.
 */
package com.evrerio.gtnl.common.packet;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import appeng.helpers.MonitorableAction;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** What the server refuses to decode from a mini terminal request. */
class MiniTerminalRequestPacketTest {

    /**
     * Encodes into a fresh unpooled buffer and decodes into a new packet, so assertions see only
     * what survived the wire; exceptions from write or read reach the caller.
     */
    private static MiniTerminalRequestPacket roundTrip(MiniTerminalRequestPacket sent) {
        ByteBuf buf = Unpooled.buffer();
        sent.write(buf);
        MiniTerminalRequestPacket read = new MiniTerminalRequestPacket();
        read.read(buf);
        return read;
    }

    @Test
    void decodingRejectsTargetsOutsideTheirRanges() {
        MiniTerminalRequestPacket click = roundTrip(MiniTerminalRequestPacket.action(5, 1, 2, 1, 0, -1, MonitorableAction.SHIFT_CLICK));
        assertEquals(MonitorableAction.SHIFT_CLICK, click.action);
        assertEquals(5, click.sessionId);
        // The same arguments as the shift click above, but with SET_PIN, are refused with this
        // exact message.
        assertEquals("Use mini terminal pin drop", assertThrows(IllegalArgumentException.class,
            () -> roundTrip(MiniTerminalRequestPacket.action(5, 1, 2, 1, 0, -1, MonitorableAction.SET_PIN))).getMessage());
        // Slot 35 is accepted, while 36, one past it, throws below.
        assertEquals(35, roundTrip(MiniTerminalRequestPacket.inventoryDeposit(5, 1, 35, MiniTerminalRequestPacket.DepositMode.STACK)).slot);
        assertThrows(IllegalArgumentException.class,
            () -> roundTrip(MiniTerminalRequestPacket.inventoryDeposit(5, 1, 36, MiniTerminalRequestPacket.DepositMode.STACK)));
        assertThrows(IllegalArgumentException.class,
            () -> roundTrip(MiniTerminalRequestPacket.inventoryExtract(5, 1, 2, 1, 0, 288, false, true)));
        assertThrows(IllegalArgumentException.class,
            () -> roundTrip(MiniTerminalRequestPacket.begin(-1, null, 1, 0, 0, -1)));
    }
}
