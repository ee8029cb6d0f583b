// Stand-in for AE2's TileCableBus: the tile of a cable bus, holding the parts on its sides.
package appeng.tile.networking;

import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.SelectedPart;
import appeng.parts.CableBusContainer;
import appeng.tile.AEBaseTile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.util.ForgeDirection;

public class TileCableBus extends AEBaseTile implements IPartHost, IGridHost {

    private final CableBusContainer cb = new CableBusContainer(this);

    public CableBusContainer getCableBus() {
        return this.cb;
    }

    @Override
    public IPart getPart(ForgeDirection side) {
        return this.cb.getPart(side);
    }

    @Override
    public SelectedPart selectPart(Vec3 pos) {
        return this.cb.selectPart(pos);
    }

    @Override
    public TileEntity getTile() {
        return this;
    }

    @Override
    public void markForSave() {
        this.func_70296_d();
    }

    // The block goes to the clients again with its description: the bus's parts.
    @Override
    public void markForUpdate() {
        if (this.field_145850_b == null) return;
        this.field_145850_b.func_147471_g(this.field_145851_c, this.field_145848_d, this.field_145849_e);
    }

    @Override
    public Packet func_145844_m() {
        NBTTagCompound data = new NBTTagCompound();
        this.cb.writeToStream(data);
        return new S35PacketUpdateTileEntity(this.field_145851_c, this.field_145848_d, this.field_145849_e, 64, data);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity packet) {
        this.cb.readFromStream(packet.func_148857_g());
    }

    // The cable's node, on every side: it carries the grid.
    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        return this.cb.getPart(ForgeDirection.UNKNOWN).getGridNode();
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        this.cb.writeToNBT(tag);
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        this.cb.readFromNBT(tag);
    }

    // Placed or loaded in a server world: the bus's parts join their grid.
    @Override
    public void validate() {
        super.validate();
        this.cb.addToWorld();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        this.cb.removeFromWorld();
    }
}
