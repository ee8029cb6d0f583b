// Stand-in for ModularUI 2's IGuiHolder: only what this mod calls.
package com.cleanroommc.modularui.api;

public interface IGuiHolder {
}
