// Stand-in for GregTech 5's MTEHatchInputME: only what this mod calls.
package gregtech.common.tileentities.machines;

public class MTEHatchInputME {
}
