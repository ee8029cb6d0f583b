// Stand-in for AE2's ColorUtils: GUI colours, each with its default ARGB value.
package appeng.core.localization;

public enum ColorUtils {

    guiTextColorGray(0xFF404040),
    guiTextColorBlack(0xFF000000),
    searchGoToHighlight(0xFF00FF00),
    searchboxText(0xFFFFFFFF),
    craftingTreeScrollbar(0xFF8B8B8B),
    craftingTreeTask(0x40000000),
    craftingPinSlotBackground(0x3F9E7B28),
    playerPinSlotBackground(0x3F287B9E),
    craftConfirmPercent25(0xFFFF8000),
    craftConfirmPercent50(0xFFFFFF00),
    reshuffleStatusFailed(0xFFFF5555),
    craftingDiagnosticTerminalLine(0xFF55FFFF);

    private final int color;

    ColorUtils(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
