// Stand-in for Minecraft 1.7.10's ItemSpade: only what this mod calls.
package net.minecraft.item;

import java.util.HashSet;

public class ItemSpade extends ItemTool {

    public ItemSpade(Item.ToolMaterial material) {
        super(1.0F, material, new HashSet<>());
    }
}
