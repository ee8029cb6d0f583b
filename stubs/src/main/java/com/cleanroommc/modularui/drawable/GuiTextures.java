// Stand-in for ModularUI 2's GuiTextures: only what this mod calls.
package com.cleanroommc.modularui.drawable;

public class GuiTextures {

    public static final UITexture MC_BACKGROUND = UITexture.builder()
        .location("modularui", "gui/background/vanilla_background")
        .imageSize(195, 136)
        .xy(0, 0, 195, 136)
        .adaptable(4)
        .build();
    public static final UITexture ADD = UITexture.fullImage("modularui", "gui/icons/add");
    public static final UITexture CLOSE = UITexture.fullImage("modularui", "gui/icons/close");
    public static final UITexture GEAR = UITexture.fullImage("modularui", "gui/icons/gear");
}
