// Stand-in for BogoSorter's ClientEventHandler: the client's ticks and its input handling on screens.
package com.cleanroommc.bogosorter;

import com.cleanroommc.bogosorter.client.keybinds.KeyBind;
import com.cleanroommc.bogosorter.client.keybinds.control.BSKeybinds;
import com.cleanroommc.modularui.api.event.KeyboardInputEvent;
import com.cleanroommc.modularui.api.event.MouseInputEvent;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;

import org.lwjgl.input.Keyboard;

public class ClientEventHandler {

    private static long ticks;

    public static long getTicks() {
        return ticks;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) ticks++;
    }

    @SubscribeEvent
    public static void onMouseInput(MouseInputEvent.Pre event) {
        KeyBind.checkKeys(getTicks());
        if (handleInput(event.gui, true)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKeyboardInput(KeyboardInputEvent.Pre event) {
        KeyBind.checkKeys(getTicks());
        if (Keyboard.getEventKeyState() && handleInput(event.gui, false)) event.setCanceled(true);
    }

    // Runs the move shortcut whose binding was pressed on a container screen; answers whether one ran.
    public static boolean handleInput(GuiScreen gui, boolean fromMouse) {
        // Only the four move shortcuts run in this stub, and fromMouse is ignored; sorting and the
        // throw bindings, which BogoSorter's own handler also acts on, are never handled here.
        if (!(gui instanceof GuiContainer container)) return false;
        if (pressed(BSKeybinds.MOVE_ALL)) return ShortcutHandler.moveAllItems(container, false);
        if (pressed(BSKeybinds.MOVE_ALL_SAME)) return ShortcutHandler.moveAllItems(container, true);
        if (pressed(BSKeybinds.MOVE_SINGLE)) return ShortcutHandler.moveSingleItem(container, false);
        if (pressed(BSKeybinds.MOVE_SINGLE_EMPTY)) return ShortcutHandler.moveSingleItem(container, true);
        return false;
    }

    private static boolean pressed(BSKeybinds.KeybindDefinition definition) {
        KeyBind key = BSKeybinds.getActiveKeyBind(definition);
        return key != null && key.isPressed();
    }
}
