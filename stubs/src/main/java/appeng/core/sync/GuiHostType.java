// Stand-in for AE2's GuiHostType: only what this mod calls.
package appeng.core.sync;

public class GuiHostType {
}
