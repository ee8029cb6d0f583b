// Stand-in for ModularUI 2's PagedWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class PagedWidget {
}
