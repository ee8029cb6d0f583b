// Stand-in for ModularUI 2's StyledText: only what this mod calls.
package com.cleanroommc.modularui.drawable.text;

public class StyledText {
}
