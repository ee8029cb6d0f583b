// Stand-in for AE2's PacketCraftingTreeData: one gzip chunk of a serialized crafting tree.
package appeng.core.sync.packets;

import appeng.core.sync.AppEngPacket;

import io.netty.buffer.ByteBuf;

public class PacketCraftingTreeData extends AppEngPacket {

    private final int index;
    private final int count;

    private PacketCraftingTreeData(ByteBuf data, int index, int count) {
        this.index = index;
        this.count = count;
        configureWrite(data);
    }
}
