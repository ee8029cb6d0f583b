// Stand-in for ModularUI 2's DynamicDrawable: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class DynamicDrawable {
}
