// Stand-in for ModularUI 2's ColorType: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class ColorType {
}
