// Stand-in for ModularUI 1's ModularUITextures: only what this mod calls.
package com.gtnewhorizons.modularui.api;

import com.gtnewhorizons.modularui.api.drawable.UITexture;

public class ModularUITextures {

    public static final UITexture ITEM_SLOT = UITexture.fullImage("modularui", "gui/slot/item");
    public static final UITexture FLUID_SLOT = UITexture.fullImage("modularui", "gui/slot/fluid");
}
