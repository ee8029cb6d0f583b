// Stand-in for GregTech 5's GTGuiThemes: only what this mod calls.
package gregtech.api.modularui2;

public final class GTGuiThemes {

    public static final GTGuiTheme STANDARD = new GTGuiTheme("gregtech:standard");

    private GTGuiThemes() {}
}
