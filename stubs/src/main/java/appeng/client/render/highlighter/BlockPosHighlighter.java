// Stand-in for AE2's BlockPosHighlighter: only what this mod calls.
package appeng.client.render.highlighter;

import appeng.api.util.NamedDimensionalCoord;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentTranslation;

public final class BlockPosHighlighter {

    private static final Map<NamedDimensionalCoord, String[]> HIGHLIGHTED = new LinkedHashMap<>();

    private BlockPosHighlighter() {}

    // The blocks are kept to be drawn (drawing does nothing here), and the player is told of each: its first message
    // with its name and position when it is in the player's dimension, its second with its dimension otherwise.
    public static void highlightNamedBlocks(EntityPlayer player, Map<NamedDimensionalCoord, String[]> coords,
        String foundMsg) {
        HIGHLIGHTED.clear();
        HIGHLIGHTED.putAll(coords);
        for (Map.Entry<NamedDimensionalCoord, String[]> entry : coords.entrySet()) {
            NamedDimensionalCoord c = entry.getKey();
            if (c.getDimension() == player.field_70170_p.field_73011_w.field_76574_g) {
                player.func_145747_a(new ChatComponentTranslation(entry.getValue()[0], c.getCustomName(), c.x, c.y, c.z));
            } else {
                player.func_145747_a(new ChatComponentTranslation(entry.getValue()[1], c.getCustomName(), c.getDimension()));
            }
        }
    }
}
