// Stand-in for GregTech 5's IDualInputHatch: only what this mod calls.
package gregtech.common.tileentities.machines;

public class IDualInputHatch {
}
