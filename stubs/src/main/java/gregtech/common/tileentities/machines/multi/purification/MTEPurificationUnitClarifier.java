// Stand-in for GregTech 5's MTEPurificationUnitClarifier: the first purification unit.
package gregtech.common.tileentities.machines.multi.purification;

import java.util.List;

import net.minecraft.item.ItemStack;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.MultiblockTooltipBuilder;

public class MTEPurificationUnitClarifier extends MTEPurificationUnitBase<MTEPurificationUnitClarifier> {

    public MTEPurificationUnitClarifier(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public MTEPurificationUnitClarifier(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEPurificationUnitClarifier(mName);
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.purificationClarifierRecipes;
    }

    /** The structure is not modelled: the hatches are those the machine was given. */
    @Override
    public IStructureDefinition<MTEPurificationUnitClarifier> getStructureDefinition() {
        return null;
    }

    @Override
    public void construct(ItemStack stackSize, boolean hintsOnly) {}

    /**
     * This stub does nothing here, so it never reports a structure error, while the GregTech
     * clarifier checks its multiblock.
     */
    @Override
    public void checkMachine(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {}

    @Override
    protected MultiblockTooltipBuilder createTooltip() {
        return new MultiblockTooltipBuilder().addMachineType("Purification Unit").toolTipFinisher();
    }
}
