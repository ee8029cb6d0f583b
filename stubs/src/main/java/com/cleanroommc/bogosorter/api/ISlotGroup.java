// Stand-in for BogoSorter's ISlotGroup: only what this mod calls.
package com.cleanroommc.bogosorter.api;

import java.util.List;

public interface ISlotGroup {

    List<?> getSlots();
}
