// Stand-in for the gtnllib library's CycleDropdown: only what this mod calls.
package com.gtnllib.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import com.cleanroommc.modularui.api.value.IIntValue;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widget.Widget;

public class CycleDropdown<T> extends Widget<CycleDropdown<T>> {

    private final String name;
    private final Class<T> type;
    private final List<T> choices = new ArrayList<>();
    private BiFunction<T, Boolean, IWidget> optionToWidget;
    private IIntValue<?> value;
    private int maxVerticalMenuSize = Integer.MAX_VALUE;
    private boolean up, open;

    public CycleDropdown(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public CycleDropdown<T> optionToWidget(BiFunction<T, Boolean, IWidget> optionToWidget) {
        this.optionToWidget = optionToWidget;
        return this;
    }

    public CycleDropdown<T> value(IIntValue<?> value) {
        this.value = value;
        return this;
    }

    public CycleDropdown<T> choices(List<T> choices) {
        this.choices.clear();
        this.choices.addAll(choices);
        return this;
    }

    public CycleDropdown<T> maxVerticalMenuSize(int size) {
        this.maxVerticalMenuSize = size;
        return this;
    }

    public CycleDropdown<T> directionUp() {
        this.up = true;
        return this;
    }

    public boolean isOpen() {
        return open;
    }

    public void closeMenu(boolean animate) {
        open = false;
    }

    public void deleteMenu() {
        open = false;
        choices.clear();
    }
}
