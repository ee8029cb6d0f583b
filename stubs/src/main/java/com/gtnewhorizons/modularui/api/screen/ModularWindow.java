// Stand-in for ModularUI's ModularWindow: only what this mod calls.
package com.gtnewhorizons.modularui.api.screen;

public class ModularWindow {
}
