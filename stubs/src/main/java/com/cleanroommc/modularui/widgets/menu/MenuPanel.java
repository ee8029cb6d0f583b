// Stand-in for ModularUI 2's MenuPanel: only what this mod calls.
package com.cleanroommc.modularui.widgets.menu;

import com.cleanroommc.modularui.screen.ModularPanel;

public class MenuPanel extends ModularPanel {

    public MenuPanel(String name) {
        super(name);
    }
}
