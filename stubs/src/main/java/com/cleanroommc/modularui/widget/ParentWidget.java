// Stand-in for ModularUI 2's ParentWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.widget.IWidget;

public class ParentWidget<W extends ParentWidget<W>> extends AbstractParentWidget<IWidget, W> {
}
