// Stand-in for GregTech 5's MTEBasicMachineWithRecipe: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEBasicMachineWithRecipe {
}
