package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

import org.jetbrains.annotations.Nullable;

/** An amount of a key left the long range. */
public class AmountOverflowException extends ArithmeticException {

    @Nullable
    private final transient AEKey key;

    public AmountOverflowException(@Nullable AEKey key) {
        super("Amount overflow for " + key);
        this.key = key;
    }

    @Nullable
    public AEKey getKey() {
        return key;
    }
}
