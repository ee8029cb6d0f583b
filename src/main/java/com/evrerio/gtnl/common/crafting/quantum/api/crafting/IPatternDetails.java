package com.evrerio.gtnl.common.crafting.quantum.api.crafting;

import com.evrerio.gtnl.common.crafting.quantum.api.stacks.AEKey;
import com.evrerio.gtnl.common.crafting.quantum.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.World;

import org.jetbrains.annotations.Nullable;

/** A pattern as the planner sees it: inputs with their accepted variants, and outputs. */
public interface IPatternDetails {

    IInput[] getInputs();

    List<GenericStack> getOutputs();

    /** The first output, which the pattern is known by. */
    default GenericStack getPrimaryOutput() {
        return getOutputs().get(0);
    }

    boolean isCrafting();

    boolean canSubstitute();

    interface IInput {

        /** Accepted variants; the first one is the encoded input. Amounts are per craft. */
        GenericStack[] possibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, World level);

        /** What stays behind after {@code template} was used for this input, if anything. */
        @Nullable
        AEKey getRemainingKey(AEKey template);
    }
}
