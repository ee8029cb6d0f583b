// Stand-in for com's GuiSortingContext: only what this mod calls.
package com.cleanroommc.bogosorter.common.sort;

public class GuiSortingContext {
}
