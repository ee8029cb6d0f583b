// Stand-in for ModularUI's IDrawable: only what this mod calls.
package com.gtnewhorizons.modularui.api.drawable;

public class IDrawable {
}
