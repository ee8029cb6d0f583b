// Stand-in for GregTech 5's ItemComb: only what this mod calls.
package gregtech.common.items;

import net.minecraft.item.Item;

public class ItemComb extends Item {
}
