// Stand-in for ModularUI's DrawableWidget: only what this mod calls.
package com.gtnewhorizons.modularui.common.widget;

public class DrawableWidget {
}
