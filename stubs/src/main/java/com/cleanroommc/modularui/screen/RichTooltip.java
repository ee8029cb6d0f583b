// Stand-in for ModularUI 2's RichTooltip: only what this mod calls.
package com.cleanroommc.modularui.screen;

public class RichTooltip {
}
