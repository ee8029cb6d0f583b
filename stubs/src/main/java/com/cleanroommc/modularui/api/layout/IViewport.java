// Stand-in for ModularUI 2's IViewport: only what this mod calls.
package com.cleanroommc.modularui.api.layout;

public interface IViewport {
}
