// Stand-in for GregTech 5's MTEPurificationPlant: only what this mod calls.
package gregtech.common.tileentities.machines.multi.purification;

public class MTEPurificationPlant {
}
