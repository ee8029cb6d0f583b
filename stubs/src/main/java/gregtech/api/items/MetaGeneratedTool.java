// Stand-in for GregTech 5's MetaGeneratedTool: only what this mod calls.
package gregtech.api.items;

import net.minecraft.item.Item;

public abstract class MetaGeneratedTool extends Item {
}
