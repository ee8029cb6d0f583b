// Stand-in for GregTech 5's MTETieredMachineBlock: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTETieredMachineBlock {
}
