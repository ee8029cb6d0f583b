// Stand-in for AE2's IAEStackInventory: only what this mod calls.
package appeng.tile.inventory;

import appeng.api.storage.StorageName;
import appeng.api.storage.data.IAEStack;
import appeng.util.Platform;

import net.minecraft.nbt.NBTTagCompound;

public class IAEStackInventory {

    private final IIAEStackInventory host;
    private final IAEStack<?>[] stacks;
    private final StorageName name;

    public IAEStackInventory(IIAEStackInventory host, int slots) {
        this(host, slots, null);
    }

    public IAEStackInventory(IIAEStackInventory host, int slots, StorageName name) {
        this.host = host;
        this.stacks = new IAEStack<?>[slots];
        this.name = name;
    }

    public StorageName getStorageName() {
        return this.name;
    }

    public int getSizeInventory() {
        return this.stacks.length;
    }

    public IAEStack<?> getAEStackInSlot(int slot) {
        return this.stacks[slot];
    }

    public void putAEStackInSlot(int slot, IAEStack<?> stack) {
        this.stacks[slot] = stack;
        if (this.host != null) {
            this.host.saveAEStackInv();
        }
    }

    public boolean isEmpty() {
        for (IAEStack<?> stack : this.stacks) {
            if (stack != null) {
                return false;
            }
        }
        return true;
    }

    public void writeToNBT(NBTTagCompound data, String key) {
        NBTTagCompound tag = new NBTTagCompound();
        for (int i = 0; i < this.stacks.length; i++) {
            if (this.stacks[i] != null) {
                NBTTagCompound stackTag = new NBTTagCompound();
                Platform.writeStackNBT(this.stacks[i], stackTag, true);
                tag.func_74782_a("#" + i, stackTag);
            }
        }
        data.func_74782_a(key, tag);
    }

    public void readFromNBT(NBTTagCompound data, String key) {
        NBTTagCompound tag = data.func_74775_l(key);
        for (int i = 0; i < this.stacks.length; i++) {
            this.stacks[i] = tag.func_150297_b("#" + i, 10) ? Platform.readStackNBT(tag.func_74775_l("#" + i), true) : null;
        }
    }
}
