// Stand-in for GregTech 5's CommonMetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public abstract class CommonMetaTileEntity implements IMetaTileEntity {

    static final Map<String, String> REGIONAL_NAMES = new ConcurrentHashMap<>();

    public final String mName;
    public ItemStack[] mInventory;
    private IGregTechTileEntity mBaseMetaTileEntity;

    protected CommonMetaTileEntity(int id, String basicName, String regionalName, int invSlotCount) {
        if (id < 0 || id >= GregTechAPI.METATILEENTITIES.length) {
            throw new IllegalArgumentException("MetaMachine id out of range: " + id);
        }
        if (GregTechAPI.METATILEENTITIES[id] != null) {
            throw new IllegalArgumentException("MetaMachine-Slot Nr. " + id + " is already occupied!");
        }
        mName = basicName.replace(' ', '_').toLowerCase(Locale.ROOT);
        mInventory = new ItemStack[invSlotCount];
        GregTechAPI.METATILEENTITIES[id] = this;
        // The regional name only goes into this map, which getLocalName falls back on, unlike
        // GregTech, which adds it to its language manager as the translation of the name key.
        if (regionalName != null) REGIONAL_NAMES.put(mName, regionalName);
        BaseMetaTileEntity prototypeBase = new BaseMetaTileEntity();
        prototypeBase.setMetaTileID((short) id);
        setBaseMetaTileEntity(prototypeBase);
    }

    protected CommonMetaTileEntity(String name, int invSlotCount) {
        mName = name;
        mInventory = new ItemStack[invSlotCount];
    }

    @Override
    public String getMetaName() {
        return mName;
    }

    @Override
    public IGregTechTileEntity getBaseMetaTileEntity() {
        return mBaseMetaTileEntity;
    }

    @Override
    public void setBaseMetaTileEntity(IGregTechTileEntity baseMetaTileEntity) {
        mBaseMetaTileEntity = baseMetaTileEntity;
        if (baseMetaTileEntity != null && baseMetaTileEntity.getMetaTileEntity() != this) {
            baseMetaTileEntity.setMetaTileEntity(this);
        }
    }

    @Override
    public boolean isValid() {
        return mBaseMetaTileEntity != null && mBaseMetaTileEntity.getMetaTileEntity() == this
            && !mBaseMetaTileEntity.isDead();
    }

    @Override
    public ItemStack getStackForm(long amount) {
        if (GregTechAPI.sBlockMachines == null || mBaseMetaTileEntity == null) return null;
        return new ItemStack(Item.func_150898_a(GregTechAPI.sBlockMachines), (int) amount,
            mBaseMetaTileEntity.getMetaTileID());
    }

    public abstract void saveNBTData(NBTTagCompound nbt);

    public abstract void loadNBTData(NBTTagCompound nbt);

    protected boolean forceUseMui2() {
        return false;
    }
}
