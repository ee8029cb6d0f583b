// Stand-in for AE2's MEGuiTextField: only what this mod calls.
package appeng.client.gui.widgets;

public class MEGuiTextField {
}
