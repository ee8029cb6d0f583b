// Stand-in for GregTech 5's MTEHatchInput: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEHatchInput {
}
