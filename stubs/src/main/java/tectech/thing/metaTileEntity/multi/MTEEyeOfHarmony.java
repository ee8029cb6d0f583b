// Stand-in for TecTech's MTEEyeOfHarmony: only what this mod calls, and the members its mixin targets.
package tectech.thing.metaTileEntity.multi;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

public abstract class MTEEyeOfHarmony extends MTEEnhancedMultiBlockBase<MTEEyeOfHarmony> {

    protected MTEEyeOfHarmony(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEEyeOfHarmony(String name) {
        super(name);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        super.onPostTick(base, tick);
    }

    @Override
    protected void outputAfterRecipe() {
        super.outputAfterRecipe();
    }

    @Override
    public boolean onRightclick(IGregTechTileEntity base, EntityPlayer player) {
        return super.onRightclick(base, player);
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        super.saveNBTData(nbt);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        super.loadNBTData(nbt);
    }
}
