// Stand-in for AE2's CraftingTreeSerializer (GTNH fork): writes a crafting tree to bytes and reads it back.
package appeng.crafting.v2;

import java.io.IOException;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import appeng.api.storage.data.IAEStack;

import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class CraftingTreeSerializer {

    @FunctionalInterface
    public interface IOConsumer<T> {

        void accept(T value) throws IOException;
    }

    private final World world;
    private final ByteBuf buffer;

    public CraftingTreeSerializer(World world) {
        this(world, Unpooled.buffer());
    }

    public CraftingTreeSerializer(World world, ByteBuf buffer) {
        this.world = world;
        this.buffer = buffer;
    }

    public World getWorld() {
        return world;
    }

    public ByteBuf getBuffer() {
        return buffer;
    }

    public void writeStack(IAEStack<?> stack) {
        buffer.writeBoolean(stack != null);
        if (stack == null) return;
        ByteBufUtils.writeTag(buffer, stack.toNBTGeneric());
    }

    public void writeStackWithSize(IAEStack<?> stack) {
        writeStack(stack);
        if (stack != null) buffer.writeLong(stack.getStackSize());
    }

    public IAEStack<?> readStack() {
        return buffer.readBoolean() ? IAEStack.fromNBTGeneric(ByteBufUtils.readTag(buffer)) : null;
    }

    public IAEStack<?> readStackWithSize() {
        IAEStack<?> stack = readStack();
        if (stack != null) stack.setStackSize(buffer.readLong());
        return stack;
    }

    public <E extends Enum<E>> E readEnum(E[] values) {
        return values[ByteBufUtils.readVarInt(buffer, 5)];
    }

    public void writeEnum(Enum<?> value) throws IOException {
        ByteBufUtils.writeVarInt(buffer, value.ordinal(), 5);
    }

    public <T> void writeList(List<T> list, IOConsumer<T> writer) throws IOException {
        ByteBufUtils.writeVarInt(buffer, list.size(), 5);
        for (T value : list) writer.accept(value);
    }

    public ByteBuf finalizeSerializer() {
        return buffer;
    }
}
