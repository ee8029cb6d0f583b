// Stand-in for ModularUI 2's StringSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

public class StringSyncValue {
}
