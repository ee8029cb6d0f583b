// Stand-in for Minecraft 1.7.10's ItemAxe: only what this mod calls.
package net.minecraft.item;

import java.util.HashSet;

public class ItemAxe extends ItemTool {

    public ItemAxe(Item.ToolMaterial material) {
        super(3.0F, material, new HashSet<>());
    }
}
