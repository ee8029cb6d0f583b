// Stand-in for AE2's AEStack base: the counts every AE stack carries.
package appeng.util.item;

import java.io.IOException;

import net.minecraft.nbt.NBTTagCompound;

import appeng.api.storage.data.IAEStack;

import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;

public abstract class AEStack<T extends IAEStack<T>> implements IAEStack<T> {

    protected long stackSize;
    protected long countRequestable;
    protected long countRequestableCrafts;
    protected boolean craftable;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    protected void copyCounts(AEStack<T> from) {
        this.stackSize = from.stackSize;
        this.countRequestable = from.countRequestable;
        this.countRequestableCrafts = from.countRequestableCrafts;
        this.craftable = from.craftable;
    }

    @Override
    public void add(T option) {
        if (option == null) return;
        this.stackSize += option.getStackSize();
        this.countRequestable += option.getCountRequestable();
        this.countRequestableCrafts += option.getCountRequestableCrafts();
        this.craftable = this.craftable || option.isCraftable();
    }

    @Override
    public long getStackSize() {
        return stackSize;
    }

    @Override
    public T setStackSize(long stackSize) {
        this.stackSize = stackSize;
        return self();
    }

    @Override
    public long getCountRequestable() {
        return countRequestable;
    }

    @Override
    public T setCountRequestable(long countRequestable) {
        this.countRequestable = countRequestable;
        return self();
    }

    @Override
    public long getCountRequestableCrafts() {
        return countRequestableCrafts;
    }

    @Override
    public T setCountRequestableCrafts(long countRequestableCrafts) {
        this.countRequestableCrafts = countRequestableCrafts;
        return self();
    }

    @Override
    public boolean isCraftable() {
        return craftable;
    }

    @Override
    public T setCraftable(boolean craftable) {
        this.craftable = craftable;
        return self();
    }

    @Override
    public T reset() {
        this.stackSize = 0;
        this.countRequestable = 0;
        this.countRequestableCrafts = 0;
        this.craftable = false;
        return self();
    }

    public boolean isMeaningful() {
        return stackSize != 0 || countRequestable > 0 || craftable;
    }

    @Override
    public int getAmountPerUnit() {
        return getStackType().getAmountPerUnit();
    }

    @Override
    public float getUsedPercent() {
        return 0f;
    }

    protected abstract void writeDefinition(NBTTagCompound tag);

    @Override
    public void writeToNBT(NBTTagCompound tag) {
        writeDefinition(tag);
        tag.func_74772_a("Cnt", stackSize);
        tag.func_74772_a("Req", countRequestable);
        tag.func_74772_a("ReqCrafts", countRequestableCrafts);
        tag.func_74757_a("Craft", craftable);
    }

    protected void readCounts(NBTTagCompound tag) {
        this.stackSize = tag.func_74763_f("Cnt");
        this.countRequestable = tag.func_74763_f("Req");
        this.countRequestableCrafts = tag.func_74763_f("ReqCrafts");
        this.craftable = tag.func_74767_n("Craft");
    }

    @Override
    public NBTTagCompound toNBTGeneric() {
        NBTTagCompound tag = new NBTTagCompound();
        writeToNBT(tag);
        tag.func_74778_a("StackType", getStackType().getId());
        return tag;
    }

    @Override
    public void writeToPacket(ByteBuf data) throws IOException {
        NBTTagCompound tag = new NBTTagCompound();
        writeToNBT(tag);
        ByteBufUtils.writeTag(data, tag);
    }

    @Override
    public String toString() {
        return stackSize + "x" + getUnlocalizedName();
    }
}
