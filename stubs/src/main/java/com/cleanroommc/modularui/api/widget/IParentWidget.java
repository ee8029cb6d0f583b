// Stand-in for ModularUI 2's IParentWidget: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

public interface IParentWidget<I extends IWidget, W extends IParentWidget<I, W>> {

    W child(I child);
}
