// Stand-in for GregTech 5's MTEHatch: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEHatch {
}
