// Stand-in for ModularUI 2's HoveredWidgetList: only what this mod calls.
package com.cleanroommc.modularui.utils;

import com.cleanroommc.modularui.api.widget.IWidget;

import java.util.ArrayList;
import java.util.List;

public class HoveredWidgetList {

    private final List<IWidget> widgets = new ArrayList<>();

    public void add(IWidget widget) {
        widgets.add(0, widget);
    }

    public IWidget peek() {
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    public List<IWidget> getWidgets() {
        return widgets;
    }
}
