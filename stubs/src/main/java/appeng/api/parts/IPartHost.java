// Stand-in for AE2's IPartHost: only what this mod calls.
package appeng.api.parts;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.util.ForgeDirection;

public interface IPartHost {

    IPart getPart(ForgeDirection side);

    SelectedPart selectPart(Vec3 pos);

    TileEntity getTile();

    void markForSave();

    void markForUpdate();
}
