/*
 * Intercepts mouse input while a DetravScannerGUI is open and hands any wheel movement to the
 * scanner's map. It subscribes at the highest priority and also receives events that are already
 * cancelled. When the scanner reports that it used the wheel, it cancels the event so later
 * handlers skip it.
 */
package com.evrerio.gtnl.client.detrav;

import com.cleanroommc.modularui.api.event.MouseInputEvent;
import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.evrerio.gtnl.client.gui.detrav.DetravScannerGUI;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class DetravScannerInputHandler {

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onMouseInput(MouseInputEvent.Pre event) {
        GuiScreen gui = event.gui;
        if (!(gui instanceof DetravScannerGUI)) return;

        DetravScannerGUI scanner = (DetravScannerGUI) gui;
        int wheel = Mouse.getEventDWheel();
        // A zero delta means this mouse event carried no wheel movement, so there is nothing to
        // hand over.
        if (wheel == 0) return;

        // When the scanner used the wheel, cancel the event so nothing else handles it too.
        if (scanner.handleMapWheel(wheel)) {
            event.setCanceled(true);
        }
    }
}
