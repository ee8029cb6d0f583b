// Stand-in for AE2's IAEStack (GTNH fork, generic stacks): only what this mod calls.
package appeng.api.storage.data;

import java.io.IOException;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import io.netty.buffer.ByteBuf;

public interface IAEStack<StackType extends IAEStack<StackType>> {

    void add(StackType option);

    long getStackSize();

    StackType setStackSize(long stackSize);

    long getCountRequestable();

    StackType setCountRequestable(long countRequestable);

    long getCountRequestableCrafts();

    StackType setCountRequestableCrafts(long countRequestableCrafts);

    boolean isCraftable();

    StackType setCraftable(boolean isCraftable);

    StackType reset();

    StackType copy();

    IAEStackType<StackType> getStackType();

    boolean isSameType(Object other);

    int getAmountPerUnit();

    float getUsedPercent();

    ItemStack getItemStackForNEI();

    String getDisplayName();

    String getUnlocalizedName();

    void writeToNBT(NBTTagCompound tag);

    NBTTagCompound toNBTGeneric();

    void writeToPacket(ByteBuf data) throws IOException;

    static IAEStack<?> fromNBTGeneric(NBTTagCompound tag) {
        IAEStackType<?> type = AEStackTypeRegistry.getType(tag.func_74779_i("StackType"));
        return type == null ? null : type.loadStackFromNBT(tag);
    }
}
