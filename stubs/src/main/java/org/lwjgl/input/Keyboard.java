// Stand-in for LWJGL 2's Keyboard: only what this mod calls. The host has no keyboard; it sets the keys held and
// the current key event here.
package org.lwjgl.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Keyboard {

    public static final int KEY_NONE = 0;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_1 = 2;
    public static final int KEY_2 = 3;
    public static final int KEY_3 = 4;
    public static final int KEY_4 = 5;
    public static final int KEY_5 = 6;
    public static final int KEY_6 = 7;
    public static final int KEY_7 = 8;
    public static final int KEY_8 = 9;
    public static final int KEY_9 = 10;
    public static final int KEY_BACK = 14;
    public static final int KEY_Q = 16;
    public static final int KEY_W = 17;
    public static final int KEY_E = 18;
    public static final int KEY_T = 20;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_A = 30;
    public static final int KEY_S = 31;
    public static final int KEY_D = 32;
    public static final int KEY_G = 34;
    public static final int KEY_H = 35;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_X = 45;
    public static final int KEY_C = 46;
    public static final int KEY_V = 47;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_LMENU = 56;
    public static final int KEY_SPACE = 57;
    public static final int KEY_F5 = 63;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_RCONTROL = 157;
    public static final int KEY_RMENU = 184;

    private static final int KEYBOARD_SIZE = 256;
    private static final String[] KEY_NAMES = new String[KEYBOARD_SIZE];
    private static final boolean[] DOWN = new boolean[KEYBOARD_SIZE];
    private static volatile boolean created;
    private static int eventKey;
    private static boolean eventKeyState;
    private static char eventCharacter;
    // The characters of a US layout's keys by key code, without and with shift; 0 for a key that types none.
    private static final String PLAIN = "\0\0001234567890-=\b\tqwertyuiop[]\r\0asdfghjkl;'`\0\\zxcvbnm,./\0*\0 ";
    private static final String SHIFTED = "\0\0!@#$%^&*()_+\b\tQWERTYUIOP{}\r\0ASDFGHJKL:\"~\0|ZXCVBNM<>?\0*\0 ";

    static {
        for (Field field : Keyboard.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("KEY_")) {
                try {
                    KEY_NAMES[field.getInt(null)] = field.getName().substring(4);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private Keyboard() {}

    /** The host creates the keyboard when its client starts. */
    public static void create() {
        created = true;
    }

    public static boolean isCreated() {
        return created;
    }

    public static boolean isKeyDown(int key) {
        return key > 0 && key < KEYBOARD_SIZE && DOWN[key];
    }

    public static String getKeyName(int key) {
        return key >= 0 && key < KEYBOARD_SIZE ? KEY_NAMES[key] : null;
    }

    public static int getEventKey() {
        return eventKey;
    }

    public static boolean getEventKeyState() {
        return eventKeyState;
    }

    public static char getEventCharacter() {
        return eventCharacter;
    }

    /** The host's key event: the key goes down or up and is the current event, with the character it types. */
    public static void setKey(int key, boolean down) {
        if (key > 0 && key < KEYBOARD_SIZE) DOWN[key] = down;
        eventKey = key;
        eventKeyState = down;
        String layout = isKeyDown(KEY_LSHIFT) || isKeyDown(KEY_RSHIFT) ? SHIFTED : PLAIN;
        eventCharacter = key > 0 && key < layout.length() ? layout.charAt(key) : 0;
    }
}
