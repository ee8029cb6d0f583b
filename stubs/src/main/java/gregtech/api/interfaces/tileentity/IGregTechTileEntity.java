// Stand-in for GregTech 5's IGregTechTileEntity: only what this mod calls.
package gregtech.api.interfaces.tileentity;

public class IGregTechTileEntity {
}
