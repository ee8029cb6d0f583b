// Stand-in for Thaumic Energistics' TileAdvancedInfusionProvider: only what this mod calls.
package thaumicenergistics.common.tiles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.tileentity.TileEntity;

public class TileAdvancedInfusionProvider extends TileInfusionProvider {

    public final List<TileEntity> matrices = new ArrayList<>();
}
