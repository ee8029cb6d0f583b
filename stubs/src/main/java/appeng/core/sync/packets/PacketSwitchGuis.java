// Stand-in for AE2's PacketSwitchGuis: a sub-screen's back tab; the server reopens the screen it came from.
package appeng.core.sync.packets;

import net.minecraft.entity.player.EntityPlayer;

import appeng.container.PrimaryGui;
import appeng.container.interfaces.IContainerSubGui;
import appeng.core.sync.AppEngPacket;

public class PacketSwitchGuis extends AppEngPacket {

    @Override
    public void serverPacketData(EntityPlayer player) {
        PrimaryGui primary = player.field_71070_bA instanceof IContainerSubGui sub ? sub.getPrimaryGui() : null;
        if (primary != null) primary.open(player);
    }
}
