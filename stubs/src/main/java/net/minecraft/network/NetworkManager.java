// Stand-in for Minecraft 1.7.10's NetworkManager: a local in-memory connection end.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Sending drops the packet if no peer is connected; otherwise it goes straight into the peer's
 * queue in memory, where Minecraft writes to a channel.
 */
public class NetworkManager {

    private final Queue<Packet> field_150748_i = new ArrayDeque<>();
    private NetworkManager peer;
    private INetHandler field_150744_m;

    public static void connect(NetworkManager first, NetworkManager second) {
        first.peer = second;
        second.peer = first;
    }

    public void func_150719_a(INetHandler handler) {
        this.field_150744_m = handler;
    }

    public INetHandler func_150729_e() {
        return field_150744_m;
    }

    public boolean func_150731_c() {
        return true;
    }

    public void func_150725_a(Packet packet) {
        if (peer != null) {
            synchronized (peer.field_150748_i) {
                peer.field_150748_i.add(packet);
            }
        }
    }

    public void func_74428_b() {
        while (true) {
            Packet packet;
            synchronized (field_150748_i) {
                packet = field_150748_i.poll();
            }
            if (packet == null) return;
            if (field_150744_m != null) packet.func_148833_a(field_150744_m);
        }
    }
}
