// Stand-in for AE2's CraftingTask (GTNH fork): one step of a crafting plan.
package appeng.crafting.v2.resolvers;

import appeng.crafting.v2.CraftingRequest;

public abstract class CraftingTask {

    public enum State {
        NEEDS_MORE_WORK, SUCCESS, FAILURE
    }

    public final CraftingRequest request;
    public final int priority;
    protected State state = State.NEEDS_MORE_WORK;

    protected CraftingTask(CraftingRequest request, int priority) {
        this.request = request;
        this.priority = priority;
    }

    public State getState() {
        return state;
    }

    public abstract String getTooltipText();
}
