// Stand-in for ModularUI 2's IntValue: only what this mod calls.
package com.cleanroommc.modularui.value;

public class IntValue {
}
