// Stand-in for AE2's AEBasePart: only what this mod calls.
package appeng.parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.MachineSource;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartCollisionHelper;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartRenderHelper;
import appeng.api.parts.PartItemStack;
import appeng.api.util.DimensionalCoord;
import appeng.helpers.ICustomNameObject;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;

import buildcraft.api.transport.IPipeConnection;
import buildcraft.api.transport.IPipeTile;

import java.util.List;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.util.ForgeDirection;

public abstract class AEBasePart implements IPart, IGridProxyable, IActionHost, ICustomNameObject {

    protected final AENetworkProxy proxy;
    protected final BaseActionSource mySrc;
    protected final ItemStack is;
    protected ForgeDirection side;
    private IPartHost host;
    private TileEntity tile;
    private String customName;
    private Object renderCache;

    public AEBasePart(ItemStack is) {
        this.is = is;
        this.proxy = new AENetworkProxy(this, "part", is, true);
        this.mySrc = new MachineSource(this);
    }

    public void setPartHostInfo(ForgeDirection side, IPartHost host, TileEntity tile) {
        this.side = side;
        this.host = host;
        this.tile = tile;
    }

    public DimensionalCoord getLocation() {
        return this.tile == null ? null : new DimensionalCoord(this.tile);
    }

    public void gridChanged() {}

    public IPartHost getHost() {
        return this.host;
    }

    public ForgeDirection getSide() {
        return this.side;
    }

    public AENetworkProxy getProxy() {
        return this.proxy;
    }

    public IGridNode getGridNode() {
        return this.proxy.getNode();
    }

    public IGridNode getGridNode(ForgeDirection dir) {
        return this.proxy.getNode();
    }

    public IGridNode getActionableNode() {
        return this.proxy.getNode();
    }

    public IGridNode getExternalFacingNode() {
        return null;
    }

    public ItemStack getItemStack() {
        return this.is;
    }

    /**
     * This stub returns the part's own item for every type; for PartItemStack.Network, AE2's part
     * returns a copy with its NBT tag removed.
     */
    public ItemStack getItemStack(PartItemStack type) {
        return this.is;
    }

    public void saveChanges() {
        if (this.host != null) {
            this.host.markForSave();
        }
    }

    /**
     * Empty in this stub, as is writeToNBT; AE2's part loads and saves its grid node's data
     * through its proxy here.
     */
    public void readFromNBT(NBTTagCompound data) {}

    public void writeToNBT(NBTTagCompound data) {}

    /**
     * The name is kept in a field here; AE2's part takes it from its item's display name.
     */
    public String getCustomName() {
        return this.customName;
    }

    public boolean hasCustomName() {
        return this.customName != null;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public Object getRenderCache() {
        return this.renderCache;
    }

    public void setRenderCache(Object renderCache) {
        this.renderCache = renderCache;
    }

    public void onNeighborChanged() {}

    public void getDrops(List<ItemStack> drops, boolean wrenched) {}

    public void getBoxes(IPartCollisionHelper bch) {}

    public void renderInventory(IPartRenderHelper rh, RenderBlocks renderer) {}

    public void renderStatic(int x, int y, int z, IPartRenderHelper rh, RenderBlocks renderer) {}

    public int cableConnectionRenderTo() {
        return 3;
    }

    public IPipeConnection.ConnectOverride overridePipeConnection(IPipeTile.PipeType type, ForgeDirection with) {
        return IPipeConnection.ConnectOverride.DISCONNECT;
    }

    public boolean onActivate(EntityPlayer player, Vec3 pos) {
        return this.onPartActivate(player, pos);
    }

    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        return false;
    }
}
