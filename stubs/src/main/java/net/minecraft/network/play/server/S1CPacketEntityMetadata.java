// Stand-in for Minecraft 1.7.10's S1CPacketEntityMetadata: an entity's changed (or all) watched values.
package net.minecraft.network.play.server;

import java.util.List;

import net.minecraft.entity.DataWatcher;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S1CPacketEntityMetadata extends Packet {

    private final int field_149379_a;
    private final List<DataWatcher.WatchableObject> field_149378_b;

    public S1CPacketEntityMetadata(int id, DataWatcher watcher, boolean all) {
        this.field_149379_a = id;
        this.field_149378_b = all ? watcher.func_75685_c() : watcher.func_75688_b();
    }

    public int func_149375_d() {
        return field_149379_a;
    }

    public List<DataWatcher.WatchableObject> func_149376_c() {
        return field_149378_b;
    }

    @Override
    public void func_148833_a(INetHandler handler) {
        // The game casts the handler and throws on a wrong one; this stub does nothing.
        if (handler instanceof INetHandlerPlayClient client) client.func_147284_a(this);
    }
}
