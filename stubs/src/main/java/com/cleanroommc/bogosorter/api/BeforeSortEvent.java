// Stand-in for BogoSorter's BeforeSortEvent: only what this mod calls.
package com.cleanroommc.bogosorter.api;

import cpw.mods.fml.common.eventhandler.Event;

public class BeforeSortEvent extends Event {

    private final boolean fromKeybind;

    public BeforeSortEvent(boolean fromKeybind) {
        this.fromKeybind = fromKeybind;
    }

    public boolean isFromKeybind() {
        return fromKeybind;
    }
}
