// Stand-in for ModularUI's UITexture: only what this mod calls.
package com.gtnewhorizons.modularui.api.drawable;

public class UITexture {
}
