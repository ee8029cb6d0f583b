// Stand-in for Thaumic Energistics' AEEssentiaStackType: only what this mod calls.
package thaumicenergistics.common.storage;

import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.util.item.PrimitiveList;
import appeng.util.item.StackList;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

public final class AEEssentiaStackType implements IAEStackType<AEEssentiaStack> {

    public static final AEEssentiaStackType ESSENTIA_STACK_TYPE = new AEEssentiaStackType();

    private static final ResourceLocation BUTTON_TEXTURE = new ResourceLocation("thaumicenergistics", "textures/gui/states.png");

    private AEEssentiaStackType() {}

    @Override
    public String getId() {
        return "essentia";
    }

    @Override
    public String getDisplayName() {
        return "Essentia";
    }

    @Override
    public int getAmountPerUnit() {
        return 1;
    }

    @Override
    public int getAmountPerByte() {
        return 8;
    }

    @Override
    public IItemList<AEEssentiaStack> createList() {
        return new StackList<>();
    }

    @Override
    public IItemList<AEEssentiaStack> createPrimitiveList() {
        return new PrimitiveList<>();
    }

    @Override
    public boolean isContainerItemForType(ItemStack container) {
        return false;
    }

    @Override
    public AEEssentiaStack getStackFromContainerItem(ItemStack container) {
        return null;
    }

    @Override
    public AEEssentiaStack convertStackFromItem(ItemStack stack) {
        return null;
    }

    @Override
    public AEEssentiaStack loadStackFromNBT(NBTTagCompound tag) {
        return AEEssentiaStack.load(tag);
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
