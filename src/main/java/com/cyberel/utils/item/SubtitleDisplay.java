package com.cyberel.utils.item;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * An item that shows a short message in the action-bar slot above the hotbar.
 */
public interface SubtitleDisplay {

    @SideOnly(Side.CLIENT)
    void showSubtitle(String messageKey);
}
