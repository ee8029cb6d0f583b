// Stand-in for GregTech 5's MTEHatchMultiInput: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEHatchMultiInput {
}
