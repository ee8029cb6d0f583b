// Stand-in for ModularUI 2's InteractionSyncHandler: only what this mod calls.
package com.cleanroommc.modularui.value.sync;

public class InteractionSyncHandler {
}
