// Stand-in for lwjgl3ify's InputEvents: only what this mod calls.
package me.eigenraven.lwjgl3ify.api;

import cpw.mods.fml.common.eventhandler.Event;

public class InputEvents {

    private static int textInputDepth;

    public static class KeyEvent extends Event {
    }

    public static class TextEvent extends Event {

        public final String text;

        public TextEvent(String text) {
            this.text = text;
        }
    }

    public static synchronized void beginTextInput() {
        textInputDepth++;
    }

    /** While a field takes text, each typed character also arrives as a TextEvent. */
    public static synchronized boolean isTextInputActive() {
        return textInputDepth > 0;
    }

    public static synchronized void endTextInput() {
        if (textInputDepth > 0) textInputDepth--;
    }
}
