// Stand-in for AE2's PacketCraftRequest: the craft-amount screen's Next, planned on the server and confirmed.
package appeng.core.sync.packets;

import java.util.concurrent.Future;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.config.CraftingMode;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingJob;
import appeng.api.storage.data.IAEStack;
import appeng.container.implementations.ContainerCraftAmount;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.core.sync.AppEngPacket;
import appeng.core.sync.GuiBridge;
import appeng.helpers.WirelessTerminalGuiObject;
import appeng.util.Platform;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

@SuppressWarnings("rawtypes")
public class PacketCraftRequest extends AppEngPacket {

    private long amount;
    private boolean heldShift;

    private PacketCraftRequest() {}

    public PacketCraftRequest(long craftAmt, boolean shift) {
        this.amount = craftAmt;
        this.heldShift = shift;
        ByteBuf data = Unpooled.buffer();
        data.writeBoolean(shift);
        data.writeLong(craftAmt);
        configureWrite(data);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.heldShift = buf.readBoolean();
        this.amount = buf.readLong();
    }

    @Override
    public void serverPacketData(EntityPlayer player) {
        if (!(player.field_71070_bA instanceof ContainerCraftAmount cca)) return;
        IGrid grid = cca.getGrid();
        IAEStack<?> item = cca.getItemToCraft();
        if (grid == null || item == null) return;
        item.setStackSize(this.amount);
        Future<ICraftingJob> futureJob = null;
        try {
            ICraftingGrid cg = grid.getCache(ICraftingGrid.class);
            futureJob = cg.beginCraftingJob(player.field_70170_p, grid, cca.getActionSource(), item,
                CraftingMode.STANDARD, null);
            TileEntity te = cca.getOpenContext() == null ? null : cca.getOpenContext().getTile();
            ForgeDirection side = te == null ? ForgeDirection.UNKNOWN : cca.getOpenContext().getSide();
            int slot = cca.getTarget() instanceof WirelessTerminalGuiObject wireless ? wireless.getInventorySlot() : -1;
            Platform.openGUI(player, te, side, GuiBridge.GUI_CRAFTING_CONFIRM, slot);
            // This stub reads heldShift but never uses it. AE2 passes it to the confirm container
            // as that container's auto-start flag.
            if (player.field_71070_bA instanceof ContainerCraftConfirm ccc) {
                ccc.setItemToCraft(item);
                ccc.setJob(futureJob);
                ccc.setPrimaryGui(cca.getPrimaryGui());
                cca.func_75142_b();
            }
        } catch (RuntimeException e) {
            if (futureJob != null) futureJob.cancel(true);
        }
    }
}
