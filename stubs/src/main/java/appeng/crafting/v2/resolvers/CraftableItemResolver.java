// Stand-in for AE2's CraftableItemResolver (GTNH fork): only what this mod calls.
package appeng.crafting.v2.resolvers;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.crafting.v2.CraftingRequest;

import java.util.ArrayList;
import java.util.List;

public class CraftableItemResolver {

    public static class CraftFromPatternTask extends CraftingTask {

        public final ICraftingPatternDetails pattern;
        public final boolean allowSimulation;
        public final boolean isComplex;
        public IAEItemStack craftingMachine;
        protected long totalCraftsDone;
        /** The requests for this pattern's inputs. */
        protected final List<CraftingRequest> childRequests = new ArrayList<>();

        public CraftFromPatternTask(CraftingRequest request, ICraftingPatternDetails pattern, int priority,
            boolean allowSimulation, boolean isComplex) {
            super(request, priority);
            this.pattern = pattern;
            this.allowSimulation = allowSimulation;
            this.isComplex = isComplex;
        }

        public List<CraftingRequest> getChildRequests() {
            return childRequests;
        }

        @Override
        public String getTooltipText() {
            return "Crafts done: " + totalCraftsDone;
        }
    }
}
