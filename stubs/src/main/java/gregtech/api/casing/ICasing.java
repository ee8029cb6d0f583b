// Stand-in for GregTech 5's ICasing: only what this mod calls.
package gregtech.api.casing;

import net.minecraft.block.Block;

public interface ICasing {

    boolean isTiered();

    Block getBlock();

    int getBlockMeta();
}
