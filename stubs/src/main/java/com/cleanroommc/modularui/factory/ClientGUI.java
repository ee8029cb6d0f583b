// Stand-in for ModularUI 2's ClientGUI: only what this mod calls.
package com.cleanroommc.modularui.factory;

import com.cleanroommc.modularui.screen.ModularScreen;

public class ClientGUI {

    public static void open(ModularScreen screen) {
        ModularScreen current = ModularScreen.getCurrent();
        if (current != null && current != screen) current.close();
        screen.onOpen();
    }
}
