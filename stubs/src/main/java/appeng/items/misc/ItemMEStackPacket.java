// Stand-in for AE2's ItemMEStackPacket: only what this mod calls.
package appeng.items.misc;

import appeng.items.AEBaseItem;

public class ItemMEStackPacket extends AEBaseItem {
}
