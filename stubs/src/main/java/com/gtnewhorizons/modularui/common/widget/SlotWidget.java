// Stand-in for ModularUI's SlotWidget: only what this mod calls.
package com.gtnewhorizons.modularui.common.widget;

public class SlotWidget {
}
