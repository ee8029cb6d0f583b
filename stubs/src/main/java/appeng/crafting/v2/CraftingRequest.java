// Stand-in for AE2's CraftingRequest (GTNH fork): one requested stack in a crafting plan.
package appeng.crafting.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import appeng.api.config.CraftingMode;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEStack;
import appeng.crafting.v2.resolvers.CraftingTask;

@SuppressWarnings("rawtypes")
public class CraftingRequest {

    public enum SubstitutionMode {
        PRECISE, PRECISE_FRESH, ACCEPT_FUZZY
    }

    public static class UsedResolverEntry {

        public final CraftingRequest request;
        public final CraftingTask task;
        public final IAEStack resolvedStack;

        public UsedResolverEntry(CraftingRequest request, CraftingTask task, IAEStack resolvedStack) {
            this.request = request;
            this.task = task;
            this.resolvedStack = resolvedStack;
        }
    }

    public final CraftingRequest parentRequest;
    public final IAEStack stack;
    public final SubstitutionMode substitutionMode;
    public final boolean allowSimulation;
    public final CraftingMode craftingMode;
    public final Predicate<ICraftingPatternDetails> patternFilter;
    public final List<UsedResolverEntry> usedResolvers = new ArrayList<>();

    public CraftingRequest(CraftingRequest parentRequest, IAEStack stack, SubstitutionMode substitutionMode,
        boolean allowSimulation, CraftingMode craftingMode, Predicate<ICraftingPatternDetails> patternFilter) {
        this.parentRequest = parentRequest;
        this.stack = stack;
        this.substitutionMode = substitutionMode;
        this.allowSimulation = allowSimulation;
        this.craftingMode = craftingMode;
        this.patternFilter = patternFilter;
    }

    public String getTooltipText() {
        return stack == null ? "" : stack.getStackSize() + " x " + stack.getDisplayName();
    }
}
