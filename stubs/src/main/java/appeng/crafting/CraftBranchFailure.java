// Stand-in for AE2's CraftBranchFailure: a branch of a crafting plan lacks a stack.
package appeng.crafting;

import appeng.api.storage.data.IAEStack;

public class CraftBranchFailure extends RuntimeException {

    private final IAEStack<?> missing;

    public CraftBranchFailure(IAEStack<?> what, long howMany) {
        super("Failed: " + (what == null ? "null" : what.getDisplayName()) + " x " + howMany);
        this.missing = what == null ? null : what.copy();
        if (this.missing != null) this.missing.setStackSize(howMany);
    }
}
