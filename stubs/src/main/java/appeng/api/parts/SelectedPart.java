// Stand-in for AE2's SelectedPart: the part and side under a hit position.
package appeng.api.parts;

import net.minecraftforge.common.util.ForgeDirection;

public class SelectedPart {

    public final IPart part;
    public final ForgeDirection side;

    public SelectedPart() {
        this.part = null;
        this.side = ForgeDirection.UNKNOWN;
    }

    public SelectedPart(IPart part, ForgeDirection side) {
        this.part = part;
        this.side = side;
    }
}
