// Stand-in for GregTech 5's MTEBasicMachine: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.interfaces.ITexture;

public abstract class MTEBasicMachine extends MTETieredMachineBlock {

    public final int mInputSlotCount;
    public final int mOutputSlotCount;
    public final int mTankCapacity;
    public int mProgresstime;
    public int mMaxProgresstime;

    public MTEBasicMachine(int id, String name, String nameRegional, int tier, String[] description,
        int inputSlots, int outputSlots, int tankCapacity, ITexture... overlays) {
        super(id, name, nameRegional, tier, inputSlots + outputSlots + 1, description, overlays);
        mInputSlotCount = inputSlots;
        mOutputSlotCount = outputSlots;
        mTankCapacity = tankCapacity;
    }

    public MTEBasicMachine(String name, int tier, String[] description, ITexture[][][] textures, int inputSlots,
        int outputSlots, int tankCapacity) {
        super(name, tier, inputSlots + outputSlots + 1, description, textures);
        mInputSlotCount = inputSlots;
        mOutputSlotCount = outputSlots;
        mTankCapacity = tankCapacity;
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return null;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        nbt.func_74768_a("mProgresstime", mProgresstime);
        nbt.func_74768_a("mMaxProgresstime", mMaxProgresstime);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        mProgresstime = nbt.func_74762_e("mProgresstime");
        mMaxProgresstime = nbt.func_74762_e("mMaxProgresstime");
    }
}
