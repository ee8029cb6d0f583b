// Stand-in for com's ISlotGroup: only what this mod calls.
package com.cleanroommc.bogosorter.api;

public class ISlotGroup {
}
