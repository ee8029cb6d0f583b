// Stand-in for GregTech 5's MTEHatchInputBus: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;

public class MTEHatchInputBus extends MTEHatch {

    public RecipeMap<?> mRecipeMap;

    public MTEHatchInputBus(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, slots(tier), new String[0]);
    }

    public MTEHatchInputBus(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    private static int slots(int tier) {
        return Math.min(16, (tier + 1) * (tier + 1));
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchInputBus(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }

    /**
     * Only clears emptied slots, unlike GregTech, which then also merges and sorts the stacks
     * unless sorting is switched off.
     */
    public void updateSlots() {
        for (int i = 0; i < mInventory.length; i++) {
            if (mInventory[i] != null && mInventory[i].field_77994_a <= 0) mInventory[i] = null;
        }
    }
}
