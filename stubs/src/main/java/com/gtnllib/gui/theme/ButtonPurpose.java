// Stand-in for the gtnllib library's ButtonPurpose: only what this mod calls.
package com.gtnllib.gui.theme;

import java.util.Map;
import java.util.WeakHashMap;

import com.cleanroommc.modularui.widget.Widget;

public enum ButtonPurpose {

    TAB;

    private static final Map<Widget<?>, ButtonPurpose> PURPOSES = new WeakHashMap<>();

    public <W extends Widget<?>> W apply(W button) {
        synchronized (PURPOSES) {
            PURPOSES.put(button, this);
        }
        return button;
    }
}
