/*
 * Accessor that reaches the pattern terminal container's patternSlotOUT slot, which other classes
 * cannot reach directly.
 */
package com.evrerio.gtnl.mixins.late.appliedEnergistics.assembler;

import appeng.container.implementations.ContainerPatternTerm;
import appeng.container.slot.SlotRestrictedInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ContainerPatternTerm.class, remap = false)
public interface AccessorContainerPatternTerm {

    @Accessor("patternSlotOUT")
    SlotRestrictedInput getPatternSlotOUT();
}
