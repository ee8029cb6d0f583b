// Stand-in for AE2's PacketValueConfig: a named value that a screen sends to its container on the server.
package appeng.core.sync.packets;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

import cpw.mods.fml.common.network.ByteBufUtils;

import appeng.container.implementations.ContainerCraftConfirm;
import appeng.container.implementations.ContainerOreFilter;
import appeng.container.implementations.ContainerPatternTerm;
import appeng.container.implementations.ContainerPriority;
import appeng.core.sync.AppEngPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class PacketValueConfig extends AppEngPacket {

    private String name;
    private String value;

    private PacketValueConfig() {}

    public PacketValueConfig(String name, String value) {
        this.name = name;
        this.value = value;
        ByteBuf data = Unpooled.buffer();
        ByteBufUtils.writeUTF8String(data, name);
        ByteBufUtils.writeUTF8String(data, value);
        configureWrite(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.name = ByteBufUtils.readUTF8String(buf);
        this.value = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void serverPacketData(EntityPlayer player) {
        Container c = player.field_71070_bA;
        // AE2 acts on more names than these five; here any other name, or a container of another
        // type, is dropped.
        if (this.name.equals("PriorityHost.Priority") && c instanceof ContainerPriority priority) {
            priority.setPriority(Integer.parseInt(this.value), player);
        } else if (this.name.equals("Terminal.Start") && c instanceof ContainerCraftConfirm confirm) {
            confirm.startJob();
        } else if (this.name.equals("PatternTerminal.Encode") && c instanceof ContainerPatternTerm terminal) {
            terminal.encode();
        } else if (this.name.equals("PatternTerminal.Substitute") && c instanceof ContainerPatternTerm terminal) {
            terminal.setSubstitute(this.value.equals("1"));
        } else if (this.name.equals("OreFilter") && c instanceof ContainerOreFilter filter) {
            filter.setFilter(this.value);
        }
    }
}
