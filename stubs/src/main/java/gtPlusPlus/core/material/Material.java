// Stand-in for GT++'s Material: only what this mod calls.
package gtPlusPlus.core.material;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.util.GTOreDictUnificator;

public class Material {

    private final String unlocalizedName;
    public Fluid fluid;

    public Material(String unlocalizedName) {
        this.unlocalizedName = unlocalizedName;
    }

    public ItemStack getOre(int amount) {
        return GTOreDictUnificator.get("ore" + unlocalizedName, amount);
    }

    public FluidStack getFluidStack(int amount) {
        return fluid == null ? null : new FluidStack(fluid, amount);
    }
}
