// Stand-in for AE2's PacketVirtualSlot: stacks of a screen's virtual (config) slots, from a click to the server's
// container and from the server's container back to the client's.
package appeng.core.sync.packets;

import net.minecraft.entity.player.EntityPlayer;

import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.container.interfaces.IVirtualSlotHolder;
import appeng.core.sync.AppEngPacket;

import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

public class PacketVirtualSlot extends AppEngPacket {

    private StorageName invName;
    private final Int2ObjectMap<IAEStack<?>> slotStacks = new Int2ObjectOpenHashMap<>();

    private PacketVirtualSlot() {}

    public PacketVirtualSlot(StorageName invName, Int2ObjectMap<IAEStack<?>> slotStacks) {
        this.invName = invName;
        ByteBuf data = Unpooled.buffer();
        data.writeInt(invName == null ? -1 : invName.ordinal());
        data.writeInt(slotStacks.size());
        for (Int2ObjectMap.Entry<IAEStack<?>> en : slotStacks.int2ObjectEntrySet()) {
            IAEStack<?> stack = en.getValue() == null ? null : en.getValue().copy();
            this.slotStacks.put(en.getIntKey(), stack);
            data.writeInt(en.getIntKey());
            data.writeBoolean(stack != null);
            if (stack != null) ByteBufUtils.writeTag(data, stack.toNBTGeneric());
        }
        configureWrite(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int name = buf.readInt();
        this.invName = name < 0 ? null : StorageName.values()[name];
        for (int n = buf.readInt(); n > 0; n--) {
            int slot = buf.readInt();
            this.slotStacks.put(slot, buf.readBoolean() ? IAEStack.fromNBTGeneric(ByteBufUtils.readTag(buf)) : null);
        }
    }

    @Override
    public void serverPacketData(EntityPlayer player) {
        if (player.field_71070_bA instanceof IVirtualSlotHolder holder) holder.receiveSlotStacks(this.invName, this.slotStacks);
    }

    @Override
    public void clientPacketData(EntityPlayer player) {
        this.serverPacketData(player);
    }
}
