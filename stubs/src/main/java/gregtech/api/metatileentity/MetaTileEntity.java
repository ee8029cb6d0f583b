// Stand-in for GregTech 5's MetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

public class MetaTileEntity {
}
