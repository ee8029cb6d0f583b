// Stand-in for ModularUI 2's Rectangle: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class Rectangle {
}
