// Stand-in for BartWorks' ItemRegistry: only what this mod calls.
package bartworks.common.loaders;

import net.minecraft.block.Block;

public class ItemRegistry {

    public static Block bw_realglas;
}
