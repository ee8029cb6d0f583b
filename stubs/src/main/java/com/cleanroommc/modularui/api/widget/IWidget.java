// Stand-in for ModularUI 2's IWidget: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.widget.sizer.Area;

public interface IWidget {

    boolean isValid();

    ModularPanel getPanel();

    Area getArea();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    IWidget getParent();

    void setParent(IWidget parent);
}
