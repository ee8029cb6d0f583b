// Stand-in for GregTech 5's GregTechAPI: only what this mod calls.
package gregtech.api;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

import cpw.mods.fml.common.registry.GameRegistry;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.common.blocks.BlockMachines;

public class GregTechAPI {

    public static final IMetaTileEntity[] METATILEENTITIES = new IMetaTileEntity[32766];

    public static Block sBlockMachines = GameRegistry.registerBlock(new BlockMachines(), "gt.blockmachines");

    public static Block sBlockCasings4 = new Block(Material.field_151573_f) {};
}
