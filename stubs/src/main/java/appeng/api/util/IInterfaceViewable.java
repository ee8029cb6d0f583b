// Stand-in for AE2's IInterfaceViewable: a machine the interface terminal lists.
package appeng.api.util;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IChatComponent;

public interface IInterfaceViewable {

    TileEntity getTileEntity();

    IChatComponent getNameSuffix();

    String getRawName();

    ItemStack getDisplayRep();

    ItemStack getSelfRep();
}
