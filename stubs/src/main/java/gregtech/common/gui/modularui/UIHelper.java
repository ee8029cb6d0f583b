// Stand-in for GregTech 5's UIHelper: only what this mod calls.
package gregtech.common.gui.modularui;

public class UIHelper {
}
