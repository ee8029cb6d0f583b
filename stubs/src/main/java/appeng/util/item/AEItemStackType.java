// Stand-in for AE2's AEItemStackType (GTNH fork): the item stack type.
package appeng.util.item;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;

public final class AEItemStackType implements IAEStackType<IAEItemStack> {

    public static final AEItemStackType ITEM_STACK_TYPE = new AEItemStackType();

    private AEItemStackType() {}

    @Override
    public String getId() {
        return "item";
    }

    @Override
    public String getDisplayName() {
        return "Items";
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
    public IItemList<IAEItemStack> createList() {
        return new ItemList();
    }

    @Override
    public IItemList<IAEItemStack> createPrimitiveList() {
        return new PrimitiveList<>();
    }

    @Override
    public boolean isContainerItemForType(ItemStack container) {
        return false;
    }

    @Override
    public IAEItemStack getStackFromContainerItem(ItemStack container) {
        return null;
    }

    @Override
    public IAEItemStack convertStackFromItem(ItemStack stack) {
        return AEItemStack.create(stack);
    }

    @Override
    public IAEItemStack loadStackFromNBT(NBTTagCompound tag) {
        return AEItemStack.loadItemStackFromNBT(tag);
    }

    @Override
    public ResourceLocation getButtonTexture() {
        return null;
    }

    @Override
    public IIcon getButtonIcon() {
        return null;
    }
}
