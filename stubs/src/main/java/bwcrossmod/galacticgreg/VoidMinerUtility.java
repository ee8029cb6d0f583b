// Stand-in for BartWorks' VoidMinerUtility: only what this mod calls.
package bwcrossmod.galacticgreg;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import gregtech.api.util.GTUtility;

public class VoidMinerUtility {

    public static final Map<String, DropMap> dropMapsByDimName = new HashMap<>();
    public static final Map<String, DropMap> extraDropsByDimName = new HashMap<>();

    public static class DropMap {

        private final Map<GTUtility.ItemId, Float> weights = new LinkedHashMap<>();
        private float totalWeight;
        private DropMap cachedWith;

        public void addDrop(GTUtility.ItemId ore, float weight) {
            weights.merge(ore, weight, Float::sum);
            totalWeight += weight;
            cachedWith = null;
        }

        public GTUtility.ItemId[] getOres() {
            return weights.keySet().toArray(new GTUtility.ItemId[0]);
        }

        /** The ore whose share of the weights holds the roll (0 to the total weight). */
        public GTUtility.ItemId nextOre(float roll) {
            GTUtility.ItemId last = null;
            for (Map.Entry<GTUtility.ItemId, Float> entry : weights.entrySet()) {
                last = entry.getKey();
                roll -= entry.getValue();
                if (roll < 0) break;
            }
            return last;
        }

        public float getTotalWeight() {
            return totalWeight;
        }

        public boolean isDistributionCached(DropMap extraDrops) {
            if (cachedWith == extraDrops) return true;
            cachedWith = extraDrops;
            return false;
        }
    }
}
