// Stand-in for ModularUI 2's IDrawable: only what this mod calls.
package com.cleanroommc.modularui.api.drawable;

public class IDrawable {
}
