// Stand-in for Minecraft 1.7.10's OpenGlHelper: only what this mod calls.
package net.minecraft.client.renderer;

public class OpenGlHelper {

    public static int field_77476_b = 33985;
    public static float lastBrightnessX;
    public static float lastBrightnessY;

    public static void func_77475_a(int target, float x, float y) {
        if (target == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }

    /**
     * An empty body here, while Minecraft's version sets the GL blend function.
     */
    public static void func_148821_a(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {}
}
