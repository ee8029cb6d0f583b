// Stand-in for ModularUI 2's UpOrDown: only what this mod calls.
package com.cleanroommc.modularui.api;

public enum UpOrDown {

    UP(1),
    DOWN(-1);

    public final int modifier;

    UpOrDown(int modifier) {
        this.modifier = modifier;
    }

    public boolean isUp() {
        return this == UP;
    }
}
