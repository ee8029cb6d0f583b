// Stand-in for ModularUI 2's BoolValue: only what this mod calls.
package com.cleanroommc.modularui.value;

public class BoolValue {
}
