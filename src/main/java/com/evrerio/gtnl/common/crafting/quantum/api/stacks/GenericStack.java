/*
 * Pairs a non-null key with a long amount; the amount itself is never checked.
 */
package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

import java.util.Objects;

/** A key with an amount. */
public record GenericStack(AEKey what, long amount) {

    public GenericStack {
        Objects.requireNonNull(what, "what");
    }

    @Override
    public String toString() {
        return amount + "x" + what;
    }
}
