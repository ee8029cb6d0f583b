// Stand-in for GregTech 5's MTEHatch: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.interfaces.ITexture;

/**
 * Extends MTETieredMachineBlock directly in this stub, so a hatch gets no tank, fill or drain from
 * MTEBasicTank, unlike GregTech, where MTEHatch extends MTEBasicTank.
 */
public abstract class MTEHatch extends MTETieredMachineBlock {

    public MTEHatch(int id, String name, String nameRegional, int tier, int invSlotCount, String[] description,
        ITexture... textures) {
        super(id, name, nameRegional, tier, invSlotCount, description, textures);
    }

    public MTEHatch(String name, int tier, int invSlotCount, String[] description, ITexture[][][] textures) {
        super(name, tier, invSlotCount, description, textures);
    }

    @Override
    public ITexture[][][] getTextureSet(ITexture[] textures) {
        return new ITexture[][][] { { textures == null ? new ITexture[0] : textures } };
    }

    // A hatch takes any facing, so a wrench turns it to the side it clicks.
    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    public long maxEUInput() {
        return 0;
    }

    public long maxAmperesIn() {
        return 0;
    }

    public long maxWorkingAmperesIn() {
        return maxAmperesIn();
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {}

    @Override
    public void loadNBTData(NBTTagCompound nbt) {}
}
