/*
 * Turns an AmountOverflowException into a crafting failure with the CraftingAmountOverflow key,
 * and keeps that exception both as a field and as the cause.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AmountOverflowException;
import com.evrerio.gtnl.common.crafting.quantum.core.localization.PlayerMessages;

/**
 * 合成溢出异常
 */
public final class CraftingAmountOverflow extends CraftingCalculationFailure {

    private final AmountOverflowException overflow;

    public CraftingAmountOverflow(AmountOverflowException overflow) {
        super(PlayerMessages.CraftingAmountOverflow);
        this.overflow = overflow;
        // This works because the super constructor leaves the cause unset, and a second initCause
        // would throw IllegalStateException.
        initCause(overflow);
    }

    public AmountOverflowException getOverflow() {
        return overflow;
    }
}
