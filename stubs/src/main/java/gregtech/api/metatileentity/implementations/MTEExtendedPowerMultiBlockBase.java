// Stand-in for GregTech 5's MTEExtendedPowerMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEExtendedPowerMultiBlockBase {
}
