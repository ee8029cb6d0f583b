// Stand-in for com's SlotGroup: only what this mod calls.
package com.cleanroommc.bogosorter.common.sort;

public class SlotGroup {
}
