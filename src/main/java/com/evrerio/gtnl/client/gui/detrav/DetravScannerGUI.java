package com.evrerio.gtnl.client.gui.detrav;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;

/**
 * The Detrav scanner's map screen. The mouse wheel zooms the map.
 */
@SideOnly(Side.CLIENT)
public class DetravScannerGUI extends GuiScreen {

    public static final int MIN_ZOOM = 1;
    public static final int MAX_ZOOM = 8;

    private int zoom = MIN_ZOOM;

    /**
     * One zoom step per wheel event, up for a positive delta. Returns true when the wheel was
     * used, including at a zoom limit, so nothing else scrolls while the map is open.
     */
    public boolean handleMapWheel(int wheel) {
        if (wheel == 0) return false;
        zoom = Math.clamp(zoom + (wheel > 0 ? 1 : -1), MIN_ZOOM, MAX_ZOOM);
        return true;
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
