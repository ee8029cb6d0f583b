// Stand-in for TecTech's MTEEyeOfHarmony: only what this mod calls, and the members its mixin targets.
package tectech.thing.metaTileEntity.multi;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;

public class MTEEyeOfHarmony extends MTEEnhancedMultiBlockBase<MTEEyeOfHarmony> {

    public MTEEyeOfHarmony(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public MTEEyeOfHarmony(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEEyeOfHarmony(mName);
    }

    /** The structure is not modelled: the hatches are those the machine was given. */
    @Override
    public IStructureDefinition<MTEEyeOfHarmony> getStructureDefinition() {
        return null;
    }

    /**
     * Places nothing here; TecTech's version builds the structure or its hologram hints.
     */
    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {}

    /**
     * Checks nothing here, so no structure error is reported; TecTech's version checks the whole
     * structure and its hatches.
     */
    @Override
    public void checkMachine(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {}

    @Override
    protected MultiblockTooltipBuilder createTooltip() {
        return new MultiblockTooltipBuilder().addMachineType("Spacetime Manipulator").toolTipFinisher();
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        super.onPostTick(base, tick);
    }

    @Override
    protected void outputAfterRecipe() {
        super.outputAfterRecipe();
    }

    @Override
    public boolean onRightclick(IGregTechTileEntity base, EntityPlayer player) {
        return super.onRightclick(base, player);
    }

    @Override
    public void onRemoval() {
        super.onRemoval();
    }

    @Override
    public NBTTagCompound getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world,
        int x, int y, int z) {
        return super.getWailaNBTData(player, tile, tag, world, x, y, z);
    }

    @Override
    public void getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {
        super.getWailaBody(itemStack, currenttip, accessor, config);
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        super.saveNBTData(nbt);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        super.loadNBTData(nbt);
    }
}
