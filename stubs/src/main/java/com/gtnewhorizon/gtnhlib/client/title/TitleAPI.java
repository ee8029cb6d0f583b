// Stand-in for GTNHLib's TitleAPI: only what this mod calls.
package com.gtnewhorizon.gtnhlib.client.title;

import net.minecraft.util.IChatComponent;

/**
 * Only stores the times and the text in static fields that nothing here reads, so no title ever
 * appears on screen, unlike GTNHLib's TitleAPI, which displays it.
 */
public final class TitleAPI {

    private static int fadeIn = 10, stay = 70, fadeOut = 20;
    private static IChatComponent title;

    private TitleAPI() {}

    public static void setTimes(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        fadeIn = fadeInTicks;
        stay = stayTicks;
        fadeOut = fadeOutTicks;
    }

    public static void setTitle(IChatComponent text) {
        title = text;
    }
}
