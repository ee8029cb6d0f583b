// Stand-in for AE2's GuiText: only what this mod calls.
package appeng.core.localization;

public class GuiText {
}
