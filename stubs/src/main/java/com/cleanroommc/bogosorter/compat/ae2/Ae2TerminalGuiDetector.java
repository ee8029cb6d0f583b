// Stand-in for BogoSorter's Ae2TerminalGuiDetector: only what this mod calls.
package com.cleanroommc.bogosorter.compat.ae2;

import net.minecraft.client.gui.inventory.GuiContainer;

public class Ae2TerminalGuiDetector {

    public static Object resolveSearchTarget(GuiContainer gui) {
        for (Class<?> type = gui == null ? null : gui.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals("appeng.client.gui.implementations.GuiMEMonitorable")) return gui;
        }
        return null;
    }
}
