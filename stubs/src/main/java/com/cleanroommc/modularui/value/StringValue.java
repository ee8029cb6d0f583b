// Stand-in for ModularUI 2's StringValue: only what this mod calls.
package com.cleanroommc.modularui.value;

public class StringValue {
}
