// Stand-in for GregTech 5's MTEHatchDynamo: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEHatchDynamo {
}
