// Stand-in for AE2's PacketConfigButton: asks the server to cycle a setting of the open screen.
package appeng.core.sync.packets;

import net.minecraft.entity.player.EntityPlayer;

import appeng.api.config.Settings;
import appeng.api.implementations.IUpgradeableHost;
import appeng.api.util.IConfigManager;
import appeng.container.AEBaseContainer;
import appeng.core.sync.AppEngPacket;
import appeng.util.Platform;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class PacketConfigButton extends AppEngPacket {

    private Settings option;
    private boolean rotationDirection;

    private PacketConfigButton() {}

    public PacketConfigButton(Settings option, boolean rotationDirection) {
        this.option = option;
        this.rotationDirection = rotationDirection;
        ByteBuf data = Unpooled.buffer();
        data.writeInt(option.ordinal());
        data.writeBoolean(rotationDirection);
        configureWrite(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.option = Settings.values()[buf.readInt()];
        this.rotationDirection = buf.readBoolean();
    }

    @Override
    public void serverPacketData(EntityPlayer player) {
        // This stub changes the setting only when the target is an IUpgradeableHost. AE2 cycles it
        // on any IConfigurableObject target.
        if (player.field_71070_bA instanceof AEBaseContainer open && open.getTarget() instanceof IUpgradeableHost host) {
            IConfigManager cm = host.getConfigManager();
            cm.putSetting(this.option, Platform.rotateEnum(cm.getSetting(this.option), this.rotationDirection,
                this.option.getPossibleValues()));
        }
    }
}
