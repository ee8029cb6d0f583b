// Stand-in for AE2's AEBaseTile: only what this mod calls.
package appeng.tile;

import net.minecraft.tileentity.TileEntity;

public class AEBaseTile extends TileEntity {
}
