/*
 * Long arithmetic that throws AmountOverflowException naming the key instead of wrapping.
 */
package com.evrerio.gtnl.common.crafting.quantum.api.stacks;

/** Overflow-checked arithmetic on amounts of a key. */
public final class KeyAmounts {

    private KeyAmounts() {}

    public static long multiply(AEKey key, long a, long b) {
        long high = Math.multiplyHigh(a, b);
        long result = a * b;
        // The product fits only if its upper 64 bits copy the sign of the lower half: 2^62 * 2
        // gives low Long.MIN_VALUE, high 0 and sign -1, so it throws.
        if (high != (result >> 63)) {
            throw new AmountOverflowException(key);
        }
        return result;
    }

    public static long add(AEKey key, long a, long b) {
        long result = a + b;
        // Both operands differ in sign from the result only on overflow, as in Long.MAX_VALUE + 1.
        if (((a ^ result) & (b ^ result)) < 0) {
            throw new AmountOverflowException(key);
        }
        return result;
    }

    public static long subtract(AEKey key, long a, long b) {
        long result = a - b;
        // Operands of opposite sign plus a flipped result, as in Long.MIN_VALUE - 1.
        if (((a ^ b) & (a ^ result)) < 0) {
            throw new AmountOverflowException(key);
        }
        return result;
    }
}
