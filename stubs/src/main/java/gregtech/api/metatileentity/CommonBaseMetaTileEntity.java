// Stand-in for GregTech 5's CommonBaseMetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

public class CommonBaseMetaTileEntity {
}
