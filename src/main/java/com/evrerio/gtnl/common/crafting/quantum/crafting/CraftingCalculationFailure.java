/*
 * A crafting failure made of a PlayerMessages reason, optional format arguments and an optional
 * NoNetOutputCycle, with the translation key as the exception message. The public constructors
 * supply no arguments, and withDetails supplies arguments but never a cycle.
 */
package com.evrerio.gtnl.common.crafting.quantum.crafting;

import com.evrerio.gtnl.common.crafting.quantum.core.localization.PlayerMessages;

import org.jetbrains.annotations.Nullable;

/**
 * 玩家可读的异常计算
 */
public class CraftingCalculationFailure extends RuntimeException {

    private final PlayerMessages messageKey;
    private final Object[] messageArguments;
    /**
     * Set only through the two-argument constructor, and null in every other case.
     */
    @Nullable
    private final NoNetOutputCycle cycle;

    public CraftingCalculationFailure(PlayerMessages messageKey) {
        this(messageKey, null);
    }

    public CraftingCalculationFailure(PlayerMessages messageKey, @Nullable NoNetOutputCycle cycle) {
        this(messageKey, cycle, new Object[0]);
    }

    private CraftingCalculationFailure(PlayerMessages messageKey, @Nullable NoNetOutputCycle cycle,
        Object[] arguments) {
        super(messageKey.getTranslationKey());
        this.messageKey = messageKey;
        this.cycle = cycle;
        // Cloned here and again in getMessageArguments, so a later change to the caller's array or
        // to a returned array does not reach the stored copy.
        this.messageArguments = arguments.clone();
    }

    public static CraftingCalculationFailure withDetails(PlayerMessages messageKey, Object... arguments) {
        return new CraftingCalculationFailure(messageKey, null, arguments);
    }

    @Nullable
    public NoNetOutputCycle getCycle() {
        return cycle;
    }

    public PlayerMessages getMessageKey() {
        return messageKey;
    }

    public Object[] getMessageArguments() {
        return messageArguments.clone();
    }
}
