// Stand-in for ModularUI's UIBuildContext: only what this mod calls.
package com.gtnewhorizons.modularui.api.screen;

public class UIBuildContext {
}
