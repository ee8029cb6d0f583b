// Stand-in for GregTech 5's MTEHatchEnergy: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEHatchEnergy {
}
