// Stand-in for AE2's PacketConfigButton: only what this mod calls.
package appeng.core.sync.packets;

public class PacketConfigButton {
}
