// Stand-in for GregTech 5's MetaPipeEntity: only what this mod calls (the base of cables and pipes).
package gregtech.api.metatileentity;

import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.enums.Materials;

public abstract class MetaPipeEntity extends MetaTileEntity {

    public final float mThickNess;
    public final Materials mMaterial;

    protected MetaPipeEntity(int id, String basicName, String regionalName, int invSlotCount, float thickNess,
        Materials material) {
        super(id, basicName, regionalName, invSlotCount);
        mThickNess = thickNess;
        mMaterial = material;
    }

    protected MetaPipeEntity(String name, int invSlotCount, float thickNess, Materials material) {
        super(name, invSlotCount);
        mThickNess = thickNess;
        mMaterial = material;
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {}

    @Override
    public void loadNBTData(NBTTagCompound nbt) {}
}
