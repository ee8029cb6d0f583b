// Stand-in for GregTech 5's MTEHatchInputBusME: only what this mod calls.
package gregtech.common.tileentities.machines;

public class MTEHatchInputBusME {
}
