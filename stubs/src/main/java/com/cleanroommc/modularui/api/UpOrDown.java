// Stand-in for ModularUI 2's UpOrDown: only what this mod calls.
package com.cleanroommc.modularui.api;

public class UpOrDown {
}
