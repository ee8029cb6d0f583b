// Stand-in for GregTech 5's MTEMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEMultiBlockBase {
}
