// Stand-in for AE2's ScreenColor: only what this mod calls.
package appeng.client.gui;

public final class ScreenColor {

    private ScreenColor() {}

    public static void setGuiColor() {}

    public static void setDimmedGuiColor() {}

    public static void resetGuiColor() {}
}
