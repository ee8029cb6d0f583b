// Stand-in for GregTech 5's GregTechAPI: only what this mod calls.
package gregtech.api;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

import cpw.mods.fml.common.registry.GameRegistry;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.util.GTUtility;
import gregtech.common.blocks.BlockMachines;

public class GregTechAPI {

    public static final IMetaTileEntity[] METATILEENTITIES = new IMetaTileEntity[32766];

    public static Block sBlockMachines = GameRegistry.registerBlock(new BlockMachines(), "gt.blockmachines");

    public static Block sBlockOres1 = GameRegistry.registerBlock(new Block(Material.field_151576_e) {}, "gt.blockores");

    public static final Set<GTUtility.ItemId> sWrenchList = new HashSet<>();
    public static final Set<GTUtility.ItemId> sScrewdriverList = new HashSet<>();

    public static Block sBlockCasings4 = new Block(Material.field_151573_f) {};
}
