// Stand-in for GregTech 5's MTEHatchInputBus: only what this mod calls.
package gregtech.api.metatileentity.implementations;

public class MTEHatchInputBus {
}
