// Stand-in for ModularUI 2's OverlayStack: only what this mod calls.
package com.cleanroommc.modularui.overlay;

import com.cleanroommc.modularui.screen.ModularScreen;

import java.util.ArrayList;
import java.util.List;

public class OverlayStack {

    private static final List<ModularScreen> OVERLAYS = new ArrayList<>();

    public static void open(ModularScreen screen) {
        if (OVERLAYS.contains(screen)) return;
        OVERLAYS.add(screen);
        screen.getPanelManager().openPanel(screen.getMainPanel());
    }

    public static void close(ModularScreen screen) {
        if (OVERLAYS.remove(screen)) screen.close();
    }

}
