// Stand-in for GregTech 5's MTEPurificationUnitBase: only what this mod calls.
package gregtech.common.tileentities.machines.multi.purification;

public class MTEPurificationUnitBase {
}
