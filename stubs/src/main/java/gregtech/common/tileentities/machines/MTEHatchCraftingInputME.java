// Stand-in for GregTech 5's MTEHatchCraftingInputME: only what this mod calls.
package gregtech.common.tileentities.machines;

public class MTEHatchCraftingInputME {
}
