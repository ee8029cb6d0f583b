// Stand-in for AE2's IAEStackType (GTNH fork): only what this mod calls.
package appeng.api.storage.data;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

public interface IAEStackType<T extends IAEStack<T>> {

    String getId();

    String getDisplayName();

    int getAmountPerUnit();

    int getAmountPerByte();

    IItemList<T> createList();

    IItemList<T> createPrimitiveList();

    boolean isContainerItemForType(ItemStack container);

    T getStackFromContainerItem(ItemStack container);

    T convertStackFromItem(ItemStack stack);

    T loadStackFromNBT(NBTTagCompound tag);

    ResourceLocation getButtonTexture();

    IIcon getButtonIcon();
}
