// Stand-in for ModularUI 2's PageButton: only what this mod calls.
package com.cleanroommc.modularui.widgets;

public class PageButton {
}
