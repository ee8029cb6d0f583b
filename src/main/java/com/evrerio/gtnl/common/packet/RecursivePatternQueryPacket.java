/*
 * Client asks the server to scan the crafting grid behind the player's open crafting-confirm
 * container for recursive pattern cycles involving the item being crafted. The server answers with
 * a RecursivePatternResultPacket carrying the cycles and the echoed manual flag. The single
 * boolean is the whole payload. The scan and reply run in a task scheduled on the server thread,
 * and any missing piece (wrong container, no target, no grid or another crafting cache type) ends
 * the task with no reply.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridCache;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.storage.data.IAEStack;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.me.cache.CraftingGridCache;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.crafting.cycle.RecursivePatternFinder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;

/** Requests a recursive pattern cycle scan for the open crafting-confirm screen. */
public class RecursivePatternQueryPacket extends ServerboundPacket {

    /**
     * Echoed unchanged in the reply; on the client, a true value lets a report open even when the
     * current screen cannot take the cycles.
     */
    private boolean manual;

    /**
     * The no-arg instance gets manual only from read.
     */
    public RecursivePatternQueryPacket() {}

    public RecursivePatternQueryPacket(boolean manual) {
        this.manual = manual;
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeBoolean(this.manual);
    }

    @Override
    protected void read(ByteBuf buf) {
        this.manual = buf.readBoolean();
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // The container and the grid are read on the server thread, not the network thread.
        ServerThreadUtil.addScheduledTask(() -> {
            Container container = player.field_71070_bA;
            if (!(container instanceof ContainerCraftConfirm cont)) return;

            IAEStack<?> target = cont.getItemToCraft();
            IGrid grid;
            try {
                // A throw from getGrid is treated like having no grid, so the task just returns
                // without a reply.
                grid = cont.getGrid();
            } catch (RuntimeException ignored) {
                grid = null;
            }
            if (target == null || grid == null) return;

            IGridCache cache = grid.getCache(ICraftingGrid.class);
            // The finder takes the concrete CraftingGridCache, so any other cache implementation
            // gets no reply.
            if (!(cache instanceof CraftingGridCache cgc)) return;

            List<RecursivePatternFinder.Cycle> cycles = RecursivePatternFinder.find(cgc, target, player.field_70170_p);
            ScienceNotLeisure.network.sendTo(new RecursivePatternResultPacket(target, cycles, manual), player);
        });
    }
}
