// Stand-in for ModularUI 2's DoubleValue: only what this mod calls.
package com.cleanroommc.modularui.value;

public class DoubleValue {
}
