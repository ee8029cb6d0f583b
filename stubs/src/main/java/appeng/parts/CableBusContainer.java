// Stand-in for AE2's CableBusContainer: only what this mod calls.
package appeng.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

public class CableBusContainer {

    private final IPartHost host;
    private final IPart[] sides = new IPart[ForgeDirection.values().length];

    public CableBusContainer(IPartHost host) {
        this.host = host;
    }

    public TileEntity getTile() {
        return this.host.getTile();
    }

    public IPart getPart(ForgeDirection side) {
        return side == null ? null : this.sides[side.ordinal()];
    }

    public ForgeDirection addPart(ItemStack is, ForgeDirection side, EntityPlayer player) {
        if (is == null || side == null || this.sides[side.ordinal()] != null
            || !(is.func_77973_b() instanceof IPartItem item)) {
            return null;
        }
        IPart part = item.createPartFromItemStack(is);
        if (part == null) {
            return null;
        }
        this.sides[side.ordinal()] = part;
        if (part instanceof AEBasePart base) {
            base.setPartHostInfo(side, this.host, this.host.getTile());
        }
        this.host.markForSave();
        return side;
    }
}
