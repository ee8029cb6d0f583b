// Stand-in for AE2's PacketInventoryAction: a click on a stack of an ME terminal's screen, carried out by the
// server's terminal container.
package appeng.core.sync.packets;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import appeng.api.storage.data.IAEStack;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.core.sync.AppEngPacket;
import appeng.helpers.MonitorableAction;

import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class PacketInventoryAction extends AppEngPacket {

    private MonitorableAction action;
    private IAEStack<?> stack;
    private int custom;

    private PacketInventoryAction() {}

    public PacketInventoryAction(MonitorableAction action, IAEStack<?> stack, int custom) {
        this.action = action;
        this.stack = stack == null ? null : stack.copy();
        this.custom = custom;
        ByteBuf data = Unpooled.buffer();
        data.writeInt(action.ordinal());
        data.writeInt(custom);
        data.writeBoolean(stack != null);
        if (stack != null) ByteBufUtils.writeTag(data, stack.toNBTGeneric());
        configureWrite(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.action = MonitorableAction.values()[buf.readInt()];
        this.custom = buf.readInt();
        this.stack = buf.readBoolean() ? IAEStack.fromNBTGeneric(ByteBufUtils.readTag(buf)) : null;
    }

    @Override
    public void serverPacketData(EntityPlayer player) {
        if (player.field_71070_bA instanceof ContainerMEMonitorable terminal && player instanceof EntityPlayerMP mp) {
            terminal.setTargetStack(this.stack);
            terminal.doMonitorableAction(this.action, this.custom, mp);
            terminal.setTargetStack(null);
        }
    }
}
