// Stand-in for ModularUI 2's ItemStackHandler: only what this mod calls.
package com.cleanroommc.modularui.utils.item;

public class ItemStackHandler {
}
