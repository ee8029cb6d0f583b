package com.evrerio.gtnl.common.gui;

import com.cleanroommc.modularui.drawable.UITexture;

public class GTNLMui2Textures {

    /** Hint drawn over an empty equipment module slot. */
    public static final UITexture OVERLAY_SLOT_MODULE = UITexture.fullImage("sciencenotleisure", "gui/overlay_slot/module");
}
