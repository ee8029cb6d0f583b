// Stand-in for AE2's BlockQuantumLinkChamber: only what this mod calls.
package appeng.block.qnb;

import appeng.block.AEBaseBlock;

import net.minecraft.block.material.Material;

public class BlockQuantumLinkChamber extends AEBaseBlock {

    public BlockQuantumLinkChamber() {
        super(Material.field_151592_s);
    }
}
