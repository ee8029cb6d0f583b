// Stand-in for AE2's TypeToggleButton: only what this mod calls.
package appeng.client.gui.widgets;

public class TypeToggleButton {
}
