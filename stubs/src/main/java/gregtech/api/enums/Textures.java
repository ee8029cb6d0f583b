// Stand-in for GregTech 5's Textures: only what this mod calls.
package gregtech.api.enums;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;

import gregtech.api.interfaces.IIconContainer;
import gregtech.api.interfaces.ITexture;

public class Textures {

    public static class BlockIcons {

        public static final IIconContainer STRUCTURE_MARK = new Icon("STRUCTURE_MARK");
        public static final IIconContainer OVERLAY_TELEPORTER_ACTIVE = new Icon("OVERLAY_TELEPORTER_ACTIVE");
        public static final ITexture[][] MACHINE_CASINGS = new ITexture[16][17];

        private static final Map<Integer, ITexture> CASINGS = new HashMap<>();
        private static final Map<String, Integer> CASING_IDS = new HashMap<>();

        static {
            for (int tier = 0; tier < MACHINE_CASINGS.length; tier++) {
                for (int color = 0; color < MACHINE_CASINGS[tier].length; color++) {
                    MACHINE_CASINGS[tier][color] = new Casing(tier * 17 + color);
                }
            }
        }

        public static ITexture getCasingTextureForId(int id) {
            return CASINGS.computeIfAbsent(id, Casing::new);
        }

        public static synchronized int casingIndex(Block block, int meta) {
            return CASING_IDS.computeIfAbsent(System.identityHashCode(block) + ":" + meta, k -> 1024 + CASING_IDS.size());
        }

        private record Icon(String name) implements IIconContainer {}

        private record Casing(int id) implements ITexture {}
    }
}
