// Stand-in for ModularUI 2's ObjectValue: only what this mod calls.
package com.cleanroommc.modularui.value;

public class ObjectValue {
}
