// Stand-in for ModularUI 2's BooleanSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

public class BooleanSyncValue {
}
