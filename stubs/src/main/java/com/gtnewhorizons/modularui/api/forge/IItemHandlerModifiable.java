// Stand-in for ModularUI 1's IItemHandlerModifiable: only what this mod calls.
package com.gtnewhorizons.modularui.api.forge;

public interface IItemHandlerModifiable {
}
