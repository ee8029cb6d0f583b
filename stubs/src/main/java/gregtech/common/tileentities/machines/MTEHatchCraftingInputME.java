// Stand-in for GregTech 5's MTEHatchCraftingInputME: only what this mod calls.
package gregtech.common.tileentities.machines;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

public class MTEHatchCraftingInputME extends MTEHatchInputBus implements IDualInputHatch {

    /**
     * Nothing here fills this array, so getAllFluids always returns an empty array; GregTech's
     * hatch supplies its patterns' fluid inputs.
     */
    private final FluidStack[] fluids = new FluidStack[16];

    public MTEHatchCraftingInputME(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 36, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchCraftingInputME(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ItemStack[] getAllItems() {
        return Arrays.stream(mInventory).filter(Objects::nonNull).toArray(ItemStack[]::new);
    }

    @Override
    public FluidStack[] getAllFluids() {
        return Arrays.stream(fluids).filter(Objects::nonNull).toArray(FluidStack[]::new);
    }
}
