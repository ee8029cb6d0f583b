// Stand-in for GregTech 5's IOutputBus: only what this mod calls.
package gregtech.api.interfaces;

public class IOutputBus {
}
