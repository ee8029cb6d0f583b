// Stand-in for ModularUI 2's OverlayStack: only what this mod calls.
package com.cleanroommc.modularui.overlay;

import com.cleanroommc.modularui.screen.ModularScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import me.eigenraven.lwjgl3ify.api.InputEvents;

import net.minecraft.client.gui.GuiScreen;

public class OverlayStack {

    private static final List<ModularScreen> OVERLAYS = new ArrayList<>();

    public static void open(ModularScreen screen) {
        if (OVERLAYS.contains(screen)) return;
        OVERLAYS.add(screen);
        screen.getPanelManager().openPanel(screen.getMainPanel());
    }

    public static void close(ModularScreen screen) {
        if (OVERLAYS.remove(screen)) screen.close();
    }

    /** The overlays over that game screen take its mouse input before it, the last opened first. */
    public static boolean handleMouseInput(GuiScreen gui) {
        return anyOver(gui, overlay -> overlay.handleMouseInput(gui));
    }

    public static boolean handleKeyboardInput(GuiScreen gui) {
        return anyOver(gui, ModularScreen::handleKeyboardInput);
    }

    public static boolean onTextInput(GuiScreen gui, InputEvents.TextEvent event) {
        return anyOver(gui, overlay -> overlay.onTextInput(event));
    }

    private static boolean anyOver(GuiScreen gui, Predicate<ModularScreen> input) {
        for (ModularScreen overlay : new ArrayList<>(OVERLAYS).reversed()) {
            if (overlay.getScreenWrapper() != null && overlay.getScreenWrapper().getGuiScreen() == gui
                && input.test(overlay)) return true;
        }
        return false;
    }
}
