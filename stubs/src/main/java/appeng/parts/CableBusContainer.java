// Stand-in for AE2's CableBusContainer: the cable (UNKNOWN) and the parts on a cable bus's sides, which share one grid.
package appeng.parts;

import appeng.api.AEApi;
import appeng.api.exceptions.FailedConnection;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.parts.PartItemStack;
import appeng.api.parts.SelectedPart;
import appeng.me.Grid;
import appeng.parts.networking.PartCable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class CableBusContainer {

    private final IPartHost host;
    private final IPart[] sides = new IPart[ForgeDirection.values().length];
    private final Grid grid = new Grid();

    public CableBusContainer(IPartHost host) {
        this.host = host;
        PartCable cable = new PartCable(null);
        cable.setPartHostInfo(ForgeDirection.UNKNOWN, host, host.getTile());
        this.sides[ForgeDirection.UNKNOWN.ordinal()] = cable;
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

    // The part whose slab (from its face to the cable in the middle, 6/16 deep) holds the position within the block,
    // the one nearest its face first; the cable itself is no part here.
    public SelectedPart selectPart(Vec3 pos) {
        IPart best = null;
        ForgeDirection bestSide = ForgeDirection.UNKNOWN;
        double bestDepth = 6.0 / 16;
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            if (this.sides[side.ordinal()] == null || pos == null) continue;
            double along = side.offsetX != 0 ? pos.field_72450_a : side.offsetY != 0 ? pos.field_72448_b : pos.field_72449_c;
            double depth = side.offsetX + side.offsetY + side.offsetZ > 0 ? 1 - along : along;
            if (depth <= bestDepth) {
                bestDepth = depth;
                best = this.sides[side.ordinal()];
                bestSide = side;
            }
        }
        return best == null ? new SelectedPart() : new SelectedPart(best, bestSide);
    }

    // A right-click on the bus goes to the part under it.
    public boolean activate(EntityPlayer player, Vec3 pos) {
        SelectedPart selected = this.selectPart(pos);
        return selected.part instanceof AEBasePart part && part.onActivate(player, pos);
    }

    // On a server: the cable and the parts get nodes on the bus's grid and join the grid the cable is on now; the
    // cable joins the grids of the AE2 blocks placed beside it before it.
    private void join(World world) {
        for (IPart part : this.sides) {
            if (part instanceof AEBasePart base) base.getProxy().onReady(this.grid, world);
        }
        Grid.merge((Grid) this.getPart(ForgeDirection.UNKNOWN).getGridNode().getGrid(), this.grid);
        TileEntity tile = this.host.getTile();
        if (!(tile instanceof IGridHost self)) return;
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            TileEntity other = world.func_147438_o(tile.field_145851_c + side.offsetX, tile.field_145848_d + side.offsetY,
                tile.field_145849_e + side.offsetZ);
            IGridNode theirs = other instanceof IGridHost host ? host.getGridNode(side.getOpposite()) : null;
            IGridNode ours = self.getGridNode(side);
            if (theirs == null || ours == null || theirs.getGrid() == null || theirs.getGrid() == ours.getGrid()) continue;
            try {
                AEApi.instance().createGridConnection(ours, theirs);
            } catch (FailedConnection ignored) {}
        }
    }

    public void onNeighborChanged() {
        for (IPart part : this.sides) {
            if (part != null) part.onNeighborChanged();
        }
    }

    public ForgeDirection addPart(ItemStack is, ForgeDirection side, EntityPlayer player) {
        if (is == null || side == null || this.sides[side.ordinal()] != null
            || !(is.func_77973_b() instanceof IPartItem item)) {
            return null;
        }
        // The part is made from one of the item, its own.
        ItemStack one = is.func_77946_l();
        one.field_77994_a = 1;
        IPart part = item.createPartFromItemStack(one);
        if (part == null) {
            return null;
        }
        this.sides[side.ordinal()] = part;
        if (part instanceof AEBasePart base) {
            base.setPartHostInfo(side, this.host, this.host.getTile());
            World world = this.host.getTile().func_145831_w();
            if (world != null && !world.field_72995_K) this.join(world);
        }
        this.host.markForUpdate();
        this.host.markForSave();
        return side;
    }

    public void removePart(ForgeDirection side) {
        IPart part = this.getPart(side);
        if (part == null) return;
        if (part instanceof AEBasePart base) base.getProxy().invalidate();
        this.sides[side.ordinal()] = null;
        this.host.markForUpdate();
        this.host.markForSave();
    }

    // The bus entered a server world, bare or with its parts (a loaded one).
    public void addToWorld() {
        World world = this.getTile().func_145831_w();
        if (world != null && !world.field_72995_K) this.join(world);
    }

    // What the bus saves: each side's part as its item and the part's own NBT.
    public void writeToNBT(NBTTagCompound data) {
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            IPart part = this.getPart(side);
            if (part == null) continue;
            NBTTagCompound extra = new NBTTagCompound();
            part.writeToNBT(extra);
            data.func_74782_a("def:" + side.ordinal(), part.getItemStack(PartItemStack.World).func_77955_b(new NBTTagCompound()));
            data.func_74782_a("extra:" + side.ordinal(), extra);
        }
    }

    // A loaded bus: each side gets the part made from its saved item, which reads its own NBT.
    public void readFromNBT(NBTTagCompound data) {
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            if (!data.func_74764_b("def:" + side.ordinal())) continue;
            if (this.addPart(ItemStack.func_77949_a(data.func_74775_l("def:" + side.ordinal())), side, null) != null) {
                this.getPart(side).readFromNBT(data.func_74775_l("extra:" + side.ordinal()));
            }
        }
    }

    // What the clients get of the bus: each side's part as its item.
    public void writeToStream(NBTTagCompound data) {
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            IPart part = this.getPart(side);
            if (part == null) continue;
            data.func_74782_a("def:" + side.ordinal(), part.getItemStack(PartItemStack.Network).func_77955_b(new NBTTagCompound()));
        }
    }

    // On a client: a side whose part is not of the item sent loses it and gets the part made from that item.
    public void readFromStream(NBTTagCompound data) {
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            String key = "def:" + side.ordinal();
            ItemStack sent = data.func_74764_b(key) ? ItemStack.func_77949_a(data.func_74775_l(key)) : null;
            IPart part = this.getPart(side);
            ItemStack had = part == null ? null : part.getItemStack(PartItemStack.Network);
            if (had != null && sent != null && had.func_77973_b() == sent.func_77973_b()
                && had.func_77960_j() == sent.func_77960_j()) continue;
            this.removePart(side);
            if (sent != null) this.addPart(sent, side, null);
        }
    }
}
