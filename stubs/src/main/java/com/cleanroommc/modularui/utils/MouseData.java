// Stand-in for ModularUI 2's MouseData: only what this mod calls.
package com.cleanroommc.modularui.utils;

public class MouseData {

    public final boolean client;
    public final int mouseButton;
    public final boolean shift;

    public MouseData(boolean client, int mouseButton, boolean shift) {
        this.client = client;
        this.mouseButton = mouseButton;
        this.shift = shift;
    }

    public boolean isClient() {
        return client;
    }
}
