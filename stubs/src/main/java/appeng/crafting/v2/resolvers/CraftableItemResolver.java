// Stand-in for AE2's CraftableItemResolver (GTNH fork): only what this mod calls.
package appeng.crafting.v2.resolvers;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.crafting.v2.CraftingRequest;

public class CraftableItemResolver {

    public static class CraftFromPatternTask extends CraftingTask {

        public final ICraftingPatternDetails pattern;
        public final boolean allowSimulation;
        public final boolean isComplex;
        public IAEItemStack craftingMachine;
        protected long totalCraftsDone;

        public CraftFromPatternTask(CraftingRequest request, ICraftingPatternDetails pattern, int priority,
            boolean allowSimulation, boolean isComplex) {
            super(request, priority);
            this.pattern = pattern;
            this.allowSimulation = allowSimulation;
            this.isComplex = isComplex;
        }

        @Override
        public String getTooltipText() {
            return "Crafts done: " + totalCraftsDone;
        }
    }
}
