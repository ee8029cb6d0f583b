// Stand-in for GregTech 5's ProcessingLogic: only what this mod calls.
package gregtech.api.logic;

public class ProcessingLogic {
}
