// Stand-in for ModularUI 2's IWidget: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

public class IWidget {
}
