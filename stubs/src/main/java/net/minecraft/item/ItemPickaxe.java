// Stand-in for Minecraft 1.7.10's ItemPickaxe: only what this mod calls.
package net.minecraft.item;

import java.util.HashSet;

public class ItemPickaxe extends ItemTool {

    public ItemPickaxe(Item.ToolMaterial material) {
        super(2.0F, material, new HashSet<>());
    }
}
