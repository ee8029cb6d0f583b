// Stand-in for ModularUI's ModularGui: only what this mod calls.
package com.gtnewhorizons.modularui.common.internal.wrapper;

public class ModularGui {
}
