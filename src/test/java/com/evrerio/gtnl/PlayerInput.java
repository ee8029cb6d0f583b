package com.evrerio.gtnl;

import com.cleanroommc.modularui.api.widget.IWidget;

import cpw.mods.fml.common.host.Host;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/** The player's mouse and keyboard over the open screen, through the host only. */
public final class PlayerInput {

    // The characters of a US layout's keys by key code, without and with shift.
    private static final String PLAIN = "\0\0001234567890-=\b\tqwertyuiop[]\r\0asdfghjkl;'`\0\\zxcvbnm,./\0*\0 ";
    private static final String SHIFTED = "\0\0!@#$%^&*()_+\b\tQWERTYUIOP{}\r\0ASDFGHJKL:\"~\0|ZXCVBNM<>?\0*\0 ";

    private PlayerInput() {}

    /** A click (button down and up) at a point of the open screen, in its coordinates. */
    public static void click(Host h, int x, int y, int button) {
        GuiScreen gui = h.minecraft().field_71462_r;
        int px = x * h.minecraft().field_71443_c / gui.field_146294_l;
        int py = (gui.field_146295_m - 1 - y) * h.minecraft().field_71440_d / gui.field_146295_m;
        h.mouse(button, true, px, py, 0);
        h.mouse(button, false, px, py, 0);
    }

    /** A left click in the middle of a button of the open screen. */
    public static void click(Host h, GuiButton button) {
        click(h, button.field_146128_h + button.field_146120_f / 2, button.field_146129_i + button.field_146121_g / 2, 0);
    }

    /** A click in the middle of a ModularUI widget on the open screen. */
    public static void click(Host h, IWidget widget, int button) {
        click(h, widget.getArea().x + widget.getArea().width / 2, widget.getArea().y + widget.getArea().height / 2, button);
    }

    /** A key pressed and let go. */
    public static void press(Host h, int keyCode) {
        h.key(keyCode, true);
        h.key(keyCode, false);
    }

    /** Types the text on a US keyboard, with shift held for a shifted character ('\r' is Enter). */
    public static void type(Host h, String text) {
        for (char c : text.toCharArray()) {
            int key = PLAIN.indexOf(c);
            boolean shift = key < 0;
            if (shift) key = SHIFTED.indexOf(c);
            if (key <= 0) throw new IllegalArgumentException("No key types " + c);
            if (shift) h.key(Keyboard.KEY_LSHIFT, true);
            press(h, key);
            if (shift) h.key(Keyboard.KEY_LSHIFT, false);
        }
    }
}
