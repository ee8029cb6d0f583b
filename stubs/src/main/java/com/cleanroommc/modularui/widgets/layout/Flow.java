// Stand-in for ModularUI 2's Flow: only what this mod calls.
package com.cleanroommc.modularui.widgets.layout;

public class Flow {
}
