// Stand-in for AE2's PacketCraftingTreeData: only what this mod calls.
package appeng.core.sync.packets;

public class PacketCraftingTreeData {
}
