// Stand-in for GregTech 5's GregTechAPI: only what this mod calls.
package gregtech.api;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

import cpw.mods.fml.common.registry.GameRegistry;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.util.GTUtility;
import gregtech.common.blocks.BlockCasings4;
import gregtech.common.blocks.BlockMachines;
import gregtech.common.blocks.ItemCasings;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.blocks.ItemOres;

public class GregTechAPI {

    public static final IMetaTileEntity[] METATILEENTITIES = new IMetaTileEntity[32766];

    public static Block sBlockMachines = GameRegistry.registerBlock(new BlockMachines(), ItemMachines.class,
        "gt.blockmachines");

    static {
        GameRegistry.registerTileEntity(BaseMetaTileEntity.class, "BaseMetaTileEntity");
        for (String fluid : new String[] { "steam", "diesel", "methane" }) FluidRegistry.registerFluid(new Fluid(fluid));
    }

    public static Block sBlockOres1 = GameRegistry.registerBlock(new Block(Material.field_151576_e) {

        @Override
        public String func_149739_a() {
            return "gt.blockores";
        }
    }, ItemOres.class, "gt.blockores");

    public static final Set<GTUtility.ItemId> sWrenchList = new HashSet<>();
    public static final Set<GTUtility.ItemId> sScrewdriverList = new HashSet<>();

    public static Block sBlockCasings4 = GameRegistry.registerBlock(new BlockCasings4(), ItemCasings.class,
        "gt.blockcasings4");
}
