// Stand-in for GregTech 5's IMetaTileEntity: only what this mod calls.
package gregtech.api.interfaces.metatileentity;

public class IMetaTileEntity {
}
