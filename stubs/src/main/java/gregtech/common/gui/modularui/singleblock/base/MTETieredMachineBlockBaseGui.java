// Stand-in for GregTech 5's MTETieredMachineBlockBaseGui: only what this mod calls.
package gregtech.common.gui.modularui.singleblock.base;

public class MTETieredMachineBlockBaseGui {
}
