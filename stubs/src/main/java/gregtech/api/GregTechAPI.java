// Stand-in for GregTech 5's GregTechAPI: only what this mod calls.
package gregtech.api;

import net.minecraft.block.Block;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;

public class GregTechAPI {

    public static final IMetaTileEntity[] METATILEENTITIES = new IMetaTileEntity[32766];

    public static Block sBlockMachines;
}
