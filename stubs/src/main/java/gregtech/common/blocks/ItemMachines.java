// Stand-in for GregTech 5's ItemMachines: the item form of every meta tile entity, its damage the machine id.
package gregtech.common.blocks;

import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTETooltipMultiBlockBase;

public class ItemMachines extends ItemBlock {

    public ItemMachines(Block block) {
        super(block);
    }

    /** The placed machine faces the clicked side and belongs to the player. */
    @Override
    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ, int metadata) {
        if (!super.placeBlockAt(stack, player, world, x, y, z, side, hitX, hitY, hitZ, metadata)) return false;
        if (world.func_147438_o(x, y, z) instanceof BaseMetaTileEntity base) {
            base.setFrontFacing(ForgeDirection.getOrientation(side));
            if (player != null) base.setOwnerUuid(player.func_110124_au());
        }
        return true;
    }

    private static IMetaTileEntity machine(ItemStack stack) {
        int id = stack.func_77960_j();
        return id >= 0 && id < GregTechAPI.METATILEENTITIES.length ? GregTechAPI.METATILEENTITIES[id] : null;
    }

    /** A machine's item is named by its meta tile entity's localized name. */
    @Override
    public String func_77653_i(ItemStack stack) {
        IMetaTileEntity machine = machine(stack);
        return machine == null ? super.func_77653_i(stack) : machine.getLocalName();
    }

    /** Under the name, the machine's description; a multiblock's structure lines instead while Shift is held. */
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> lines, boolean advanced) {
        IMetaTileEntity machine = machine(stack);
        if (machine == null) return;
        String[] text = machine instanceof MTETooltipMultiBlockBase multi && GuiScreen.func_146272_n()
            ? multi.getSecondaryDescription() : machine.getDescription();
        if (text != null) Collections.addAll(lines, text);
    }
}
