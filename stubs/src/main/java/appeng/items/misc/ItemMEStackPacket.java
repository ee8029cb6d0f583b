// Stand-in for AE2's ItemMEStackPacket: only what this mod calls.
package appeng.items.misc;

public class ItemMEStackPacket {
}
