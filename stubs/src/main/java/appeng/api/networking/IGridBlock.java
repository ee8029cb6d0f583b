// Stand-in for AE2's IGridBlock: only what this mod calls.
package appeng.api.networking;

import java.util.EnumSet;

import net.minecraft.item.ItemStack;

import appeng.api.util.DimensionalCoord;

public interface IGridBlock {

    DimensionalCoord getLocation();

    IGridHost getMachine();

    ItemStack getMachineRepresentation();

    EnumSet<GridFlags> getFlags();
}
