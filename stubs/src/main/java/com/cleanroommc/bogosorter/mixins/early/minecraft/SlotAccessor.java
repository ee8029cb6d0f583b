// Stand-in for com's SlotAccessor: only what this mod calls.
package com.cleanroommc.bogosorter.mixins.early.minecraft;

public class SlotAccessor {
}
