// Stand-in for ModularUI 2's ModernInteractable: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

public interface ModernInteractable {
}
