// Stand-in for Avaritiaddons' InfinityChestClick: only what this mod calls.
package wanion.avaritiaddons.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;

import io.netty.buffer.ByteBuf;

import net.minecraft.item.ItemStack;

public class InfinityChestClick implements IMessage {

    private int windowId, slot, button, modifiers;
    private ItemStack stack;
    private short transactionId;

    public InfinityChestClick() {}

    public InfinityChestClick(int windowId, int slot, int button, int modifiers, ItemStack stack, short transactionId) {
        this.windowId = windowId;
        this.slot = slot;
        this.button = button;
        this.modifiers = modifiers;
        this.stack = stack;
        this.transactionId = transactionId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        windowId = buf.readInt();
        slot = buf.readInt();
        button = buf.readInt();
        modifiers = buf.readInt();
        stack = ByteBufUtils.readItemStack(buf);
        transactionId = buf.readShort();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(windowId);
        buf.writeInt(slot);
        buf.writeInt(button);
        buf.writeInt(modifiers);
        ByteBufUtils.writeItemStack(buf, stack);
        buf.writeShort(transactionId);
    }
}
