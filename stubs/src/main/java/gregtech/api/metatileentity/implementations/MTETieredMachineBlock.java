// Stand-in for GregTech 5's MTETieredMachineBlock: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.ITexture;
import gregtech.api.metatileentity.MetaTileEntity;

public abstract class MTETieredMachineBlock extends MetaTileEntity {

    public final byte mTier;
    public final String[] mDescriptionArray;
    public final ITexture[][][] mTextures;

    public MTETieredMachineBlock(int id, String name, String nameRegional, int tier, int invSlotCount,
        String description, ITexture... textures) {
        this(id, name, nameRegional, tier, invSlotCount, description == null ? new String[0] : new String[] { description },
            textures);
    }

    public MTETieredMachineBlock(int id, String name, String nameRegional, int tier, int invSlotCount,
        String[] description, ITexture... textures) {
        super(id, name, nameRegional, invSlotCount);
        mTier = (byte) Math.max(0, Math.min(15, tier));
        mDescriptionArray = description == null ? new String[0] : description;
        mTextures = getTextureSet(textures);
    }

    public MTETieredMachineBlock(String name, int tier, int invSlotCount, String[] description,
        ITexture[][][] textures) {
        super(name, invSlotCount);
        mTier = (byte) tier;
        mDescriptionArray = description == null ? new String[0] : description;
        mTextures = textures;
    }

    @Override
    public String[] getDescription() {
        return mDescriptionArray;
    }

    public abstract ITexture[][][] getTextureSet(ITexture[] textures);
}
