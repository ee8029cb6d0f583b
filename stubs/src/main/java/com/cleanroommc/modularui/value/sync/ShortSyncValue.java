// Stand-in for ModularUI 2's ShortSyncValue: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

public class ShortSyncValue {
}
