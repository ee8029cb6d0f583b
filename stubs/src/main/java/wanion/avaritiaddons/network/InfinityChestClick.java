// Stand-in for Avaritiaddons' InfinityChestClick: only what this mod calls.
package wanion.avaritiaddons.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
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

    /**
     * On the server: the click is applied to the open window it names; where the client's predicted
     * stack differs, the whole window is sent back to it.
     */
    public static class Handler implements IMessageHandler<InfinityChestClick, IMessage> {

        @Override
        public IMessage onMessage(InfinityChestClick message, MessageContext context) {
            EntityPlayerMP player = context.getServerHandler().field_147369_b;
            Container container = player.field_71070_bA;
            if (container.field_75152_c != message.windowId) return null;
            ItemStack result = container.slotClick(message.slot, message.button, message.modifiers, player);
            if (!ItemStack.func_77989_b(result, message.stack)) player.func_71120_a(container);
            container.func_75142_b();
            return null;
        }
    }
}
