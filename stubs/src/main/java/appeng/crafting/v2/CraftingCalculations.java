// Stand-in for AE2's CraftingCalculations (GTNH fork): only what this mod calls.
package appeng.crafting.v2;

import appeng.api.storage.data.IAEStack;

public final class CraftingCalculations {

    private CraftingCalculations() {}

    // Bytes a stored stack occupies: one byte per amountPerByte units, rounded up.
    public static long adjustByteCost(IAEStack<?> stack, long amount) {
        long perByte = Math.max(1, stack.getStackType().getAmountPerByte());
        return Math.ceilDiv(Math.max(0, amount), perByte);
    }
}
