// Stand-in for GregTech 5's MTEEnhancedMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEEnhancedMultiBlockBase {
}
