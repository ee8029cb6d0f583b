// Stand-in for ModularUI 2's IPanelHandler: only what this mod calls.
package com.cleanroommc.modularui.api;

public class IPanelHandler {
}
