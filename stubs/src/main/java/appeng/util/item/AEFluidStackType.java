// Stand-in for AE2's AEFluidStackType (GTNH fork): the fluid stack type.
package appeng.util.item;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidContainerItem;

import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;

public final class AEFluidStackType implements IAEStackType<IAEFluidStack> {

    public static final AEFluidStackType FLUID_STACK_TYPE = new AEFluidStackType();

    private static final ResourceLocation BUTTON_TEXTURE = new ResourceLocation("appliedenergistics2", "textures/guis/states.png");

    private AEFluidStackType() {}

    @Override
    public String getId() {
        return "fluid";
    }

    @Override
    public String getDisplayName() {
        return "Fluids";
    }

    @Override
    public int getAmountPerUnit() {
        return 1000;
    }

    @Override
    public int getAmountPerByte() {
        return 8000;
    }

    @Override
    public IItemList<IAEFluidStack> createList() {
        return new StackList<>();
    }

    @Override
    public IItemList<IAEFluidStack> createPrimitiveList() {
        return new PrimitiveList<>();
    }

    @Override
    public boolean isContainerItemForType(ItemStack container) {
        return container != null && container.func_77973_b() instanceof IFluidContainerItem;
    }

    @Override
    public IAEFluidStack getStackFromContainerItem(ItemStack container) {
        if (!isContainerItemForType(container)) return null;
        FluidStack fluid = ((IFluidContainerItem) container.func_77973_b()).getFluid(container);
        return AEFluidStack.create(fluid);
    }

    @Override
    public IAEFluidStack convertStackFromItem(ItemStack stack) {
        return getStackFromContainerItem(stack);
    }

    @Override
    public IAEFluidStack loadStackFromNBT(NBTTagCompound tag) {
        return AEFluidStack.loadFluidStackFromNBT(tag);
    }

    @Override
    public ResourceLocation getButtonTexture() {
        return BUTTON_TEXTURE;
    }

    @Override
    public IIcon getButtonIcon() {
        return null;
    }
}
