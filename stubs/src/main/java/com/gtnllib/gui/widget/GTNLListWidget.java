// Stand-in for the gtnllib library's GTNLListWidget: only what this mod calls.
package com.gtnllib.gui.widget;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widgets.ListWidget;

public class GTNLListWidget extends ListWidget<IWidget, GTNLListWidget> {}
