// Stand-in for GregTech 5's MTEMultiBlockBaseGui: only what this mod calls.
package gregtech.common.gui.modularui.multiblock.base;

public class MTEMultiBlockBaseGui {
}
