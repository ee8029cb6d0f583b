// Stand-in for ModularUI 2's ModularContainer: only what this mod calls.
package com.cleanroommc.modularui.screen;

import net.minecraft.inventory.Container;

public abstract class ModularContainer extends Container {
}
