// Stand-in for ModularUI 2's IDragResizeable: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

public class IDragResizeable {
}
