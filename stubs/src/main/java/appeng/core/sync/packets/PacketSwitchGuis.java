// Stand-in for AE2's PacketSwitchGuis: a sub screen's back tab asks the server to reopen its primary screen.
package appeng.core.sync.packets;

import net.minecraft.entity.player.EntityPlayer;

import appeng.container.interfaces.IContainerSubGui;
import appeng.core.sync.AppEngPacket;

public class PacketSwitchGuis extends AppEngPacket {

    public PacketSwitchGuis() {}

    @Override
    public void serverPacketData(EntityPlayer player) {
        if (player.field_71070_bA instanceof IContainerSubGui sub && sub.getPrimaryGui() != null) {
            sub.getPrimaryGui().open(player);
        }
    }
}
