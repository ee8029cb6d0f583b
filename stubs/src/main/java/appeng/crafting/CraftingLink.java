// Stand-in for AE2's CraftingLink: the state shared by a requester and the CPU running its job.
package appeng.crafting;

import appeng.api.networking.crafting.ICraftingLink;

public class CraftingLink implements ICraftingLink {

    private boolean canceled;
    private boolean done;

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void cancel() {
        if (!done) canceled = true;
    }

    public void markDone() {
        if (!canceled) done = true;
    }
}
