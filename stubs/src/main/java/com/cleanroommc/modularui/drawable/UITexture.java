// Stand-in for ModularUI 2's UITexture: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class UITexture {
}
