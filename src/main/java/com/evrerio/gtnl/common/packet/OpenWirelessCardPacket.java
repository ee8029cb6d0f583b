/*
 * Sent with no payload; the server opens the wireless card GUI for the sender on the server
 * thread.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.wireless.WirelessAutoConnect;

import net.minecraft.entity.player.EntityPlayerMP;

public class OpenWirelessCardPacket extends ServerboundPacket {

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> WirelessAutoConnect.openGui(player));
    }
}
