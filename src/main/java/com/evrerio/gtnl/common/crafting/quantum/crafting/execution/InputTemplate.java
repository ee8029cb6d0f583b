/*
 * Holds one key together with a long amount as one record value.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting.execution;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;

public record InputTemplate(AEKey key, long amount) {
}
