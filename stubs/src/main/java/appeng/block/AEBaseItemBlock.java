// Stand-in for AE2's AEBaseItemBlock: only what this mod calls.
package appeng.block;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

public class AEBaseItemBlock extends ItemBlock {

    public AEBaseItemBlock(Block block) {
        super(block);
    }
}
