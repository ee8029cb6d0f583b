// Stand-in for GregTech 5's BaseMetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

public class BaseMetaTileEntity {
}
