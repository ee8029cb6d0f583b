// Stand-in for ModularUI 2's Interactable: only what this mod calls.
package com.cleanroommc.modularui.api.widget;

import com.cleanroommc.modularui.api.UpOrDown;

import org.lwjgl.input.Keyboard;

public interface Interactable {

    default Result onMousePressed(int mouseButton) {
        return Result.IGNORE;
    }

    default boolean onMouseRelease(int mouseButton) {
        return false;
    }

    default void onMouseDrag(int mouseButton, long timeSinceClick) {}

    default boolean onMouseScroll(UpOrDown scrollDirection, int amount) {
        return false;
    }

    default Result onKeyPressed(char typedChar, int keyCode) {
        return Result.IGNORE;
    }

    default boolean onKeyRelease(char typedChar, int keyCode) {
        return false;
    }

    static boolean hasControlDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    static boolean hasShiftDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    static boolean isKeyComboCtrlA(int key) {
        return key == Keyboard.KEY_A && hasControlDown() && !hasShiftDown();
    }

    static boolean isKeyComboCtrlC(int key) {
        return key == Keyboard.KEY_C && hasControlDown() && !hasShiftDown();
    }

    static boolean isKeyComboCtrlV(int key) {
        return key == Keyboard.KEY_V && hasControlDown() && !hasShiftDown();
    }

    static boolean isKeyComboCtrlX(int key) {
        return key == Keyboard.KEY_X && hasControlDown() && !hasShiftDown();
    }

    enum Result {
        IGNORE,
        ACCEPT,
        STOP,
        SUCCESS
    }
}
