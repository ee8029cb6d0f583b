// Stand-in for ModularUI 2's ItemDrawable: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class ItemDrawable {
}
