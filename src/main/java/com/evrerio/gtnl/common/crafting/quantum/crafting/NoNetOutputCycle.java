/*
 * Bundles a list of keys with a list of pattern details into one record value.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.evrerio.gtnl.common.crafting.quantum.api.crafting.IPatternDetails;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;

import java.util.List;

public record NoNetOutputCycle(List<AEKey> items, List<IPatternDetails> patterns) {
    /**
     * Passes both lists unchanged to the record constructor, which does no checks on them.
     */
    public static NoNetOutputCycle of(List<AEKey> items, List<IPatternDetails> patterns) {
        return new NoNetOutputCycle(items, patterns);
    }
}
