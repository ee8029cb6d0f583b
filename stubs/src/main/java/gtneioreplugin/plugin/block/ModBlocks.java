// Stand-in for the GT NEI ore plugin's ModBlocks: only what this mod calls.
package gtneioreplugin.plugin.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;

public class ModBlocks {

    private static final Map<String, Block> BLOCKS = new HashMap<>();

    public static Block getBlock(String abbreviation) {
        return BLOCKS.get(abbreviation);
    }
}
