// Stand-in for GregTech 5's GTGuiTheme: only what this mod calls.
package gregtech.api.modularui2;

public final class GTGuiTheme {

    private final String themeId;

    GTGuiTheme(String themeId) {
        this.themeId = themeId;
    }

    public String getId() {
        return themeId;
    }
}
