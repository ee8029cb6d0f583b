// Stand-in for Minecraft 1.7.10's BlockSoulSand: only what this mod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockSoulSand extends Block {

    public BlockSoulSand() {
        super(Material.field_151595_p);
    }
}
