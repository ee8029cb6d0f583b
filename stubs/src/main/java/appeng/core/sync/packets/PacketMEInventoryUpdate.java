// Stand-in for AE2's PacketMEInventoryUpdate: a list of stacks for the open screen; the terminal screen takes the
// network's stacks, the confirm screen a plan's stacks by list (0 in storage, 1 to craft, 2 missing).
package appeng.core.sync.packets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

import appeng.api.storage.data.IAEStack;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.core.sync.AppEngPacket;

public class PacketMEInventoryUpdate extends AppEngPacket {

    private final byte ref;
    private final List<IAEStack<?>> list = new ArrayList<>();

    public PacketMEInventoryUpdate(byte ref) {
        this.ref = ref;
    }

    public void appendItem(IAEStack<?> stack) {
        this.list.add(stack.copy());
    }

    @Override
    public void clientPacketData(EntityPlayer player) {
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiCraftConfirm confirm) confirm.postUpdate(this.list, this.ref);
        if (Minecraft.func_71410_x().field_71462_r instanceof GuiMEMonitorable terminal) terminal.postUpdate(this.list);
    }
}
