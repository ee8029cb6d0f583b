// Stand-in for ModularUI 2's ScrollingTextWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.drawable.IKey;

public class ScrollingTextWidget extends TextWidget<ScrollingTextWidget> {

    public ScrollingTextWidget(IKey key) {
        super(key);
    }
}
