// Stand-in for AE2's BlockPosHighlighter: only what this mod calls.
package appeng.client.render.highlighter;

import appeng.api.util.NamedDimensionalCoord;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

public final class BlockPosHighlighter {

    private static final Map<NamedDimensionalCoord, String[]> HIGHLIGHTED = new LinkedHashMap<>();

    private BlockPosHighlighter() {}

    public static void highlightNamedBlocks(EntityPlayer player, Map<NamedDimensionalCoord, String[]> coords,
        String foundMsg) {
        HIGHLIGHTED.clear();
        HIGHLIGHTED.putAll(coords);
    }
}
