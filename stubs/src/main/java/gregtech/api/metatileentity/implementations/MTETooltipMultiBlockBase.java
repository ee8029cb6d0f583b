// Stand-in for GregTech 5's MTETooltipMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTETooltipMultiBlockBase {
}
