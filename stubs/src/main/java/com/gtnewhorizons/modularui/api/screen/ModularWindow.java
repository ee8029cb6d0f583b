// Stand-in for ModularUI 1's ModularWindow: only what this mod calls.
package com.gtnewhorizons.modularui.api.screen;

import com.gtnewhorizons.modularui.api.math.Size;
import com.gtnewhorizons.modularui.api.widget.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModularWindow {

    private final Size size;
    private final List<Widget> children;

    private ModularWindow(Size size, List<Widget> children) {
        this.size = size;
        this.children = children;
    }

    public static Builder builder(Size size) {
        return new Builder(size);
    }

    public Size getSize() {
        return size;
    }

    public List<Widget> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public static class Builder {

        private final Size size;
        private final List<Widget> widgets = new ArrayList<>();

        public Builder(Size size) {
            this.size = size;
        }

        public Builder widget(Widget widget) {
            widgets.add(widget);
            return this;
        }

        public ModularWindow build() {
            return new ModularWindow(size, new ArrayList<>(widgets));
        }
    }
}
