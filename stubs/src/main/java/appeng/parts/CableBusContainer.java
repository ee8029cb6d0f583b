// Stand-in for AE2's CableBusContainer: the parts on a cable bus's sides, which share one grid.
package appeng.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.me.Grid;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class CableBusContainer {

    private final IPartHost host;
    private final IPart[] sides = new IPart[ForgeDirection.values().length];
    private final Grid grid = new Grid();

    public CableBusContainer(IPartHost host) {
        this.host = host;
    }

    // The bus left the world: its parts leave their grid.
    public void removeFromWorld() {
        for (IPart part : this.sides) {
            if (part instanceof AEBasePart base) base.getProxy().invalidate();
        }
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
            World world = this.host.getTile().func_145831_w();
            // On a server, the parts of one cable bus share one grid.
            if (world != null && !world.field_72995_K) base.getProxy().onReady(this.grid, world);
        }
        this.host.markForSave();
        return side;
    }
}
