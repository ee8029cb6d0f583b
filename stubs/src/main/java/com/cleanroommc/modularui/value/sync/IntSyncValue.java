// Stand-in for ModularUI 2's IntSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

public class IntSyncValue {
}
