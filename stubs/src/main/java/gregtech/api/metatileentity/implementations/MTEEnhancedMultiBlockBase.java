// Stand-in for GregTech 5's MTEEnhancedMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;
import com.gtnewhorizon.structurelib.alignment.enumerable.Flip;
import com.gtnewhorizon.structurelib.alignment.enumerable.Rotation;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;

import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.structure.error.ErrorType;
import gregtech.api.structure.error.StructureError;
import gregtech.api.structure.error.StructureErrors;

public abstract class MTEEnhancedMultiBlockBase<T extends MTEEnhancedMultiBlockBase<T>>
    extends MTETooltipMultiBlockBase {

    protected MTEEnhancedMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEEnhancedMultiBlockBase(String name) {
        super(name);
    }

    public abstract IStructureDefinition<T> getStructureDefinition();

    public abstract void construct(ItemStack stackSize, boolean hintsOnly);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    private interface Visitor<T> {

        boolean visit(IStructureElement<T> element, World world, int x, int y, int z);
    }

    private boolean walk(String piece, int horizontalOffset, int verticalOffset, int depthOffset, Visitor<T> visitor) {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base == null || base.getWorld() == null) return false;
        // The walk always uses normal rotation and no flip in this stub, so buildPiece,
        // survivalBuildPiece and checkPiece follow only the front facing, unlike GregTech, where
        // these follow the machine's full extended facing, including rotation and flip.
        ExtendedFacing facing = ExtendedFacing.of(base.getFrontFacing(), Rotation.NORMAL, Flip.NONE);
        int a = 0, b = 0, c = 0;
        for (IStructureElement<T> element : getStructureDefinition().getStructureFor(piece)) {
            if (element.isNavigating()) {
                a = (element.resetA() ? 0 : a) + element.getStepA();
                b = (element.resetB() ? 0 : b) + element.getStepB();
                c = (element.resetC() ? 0 : c) + element.getStepC();
                continue;
            }
            int[] offset = facing.getWorldOffset(a - horizontalOffset, b - verticalOffset, c - depthOffset);
            if (!visitor.visit(element, base.getWorld(), base.getXCoord() + offset[0], base.getYCoord() + offset[1],
                base.getZCoord() + offset[2])) {
                return false;
            }
            a++;
        }
        return true;
    }

    protected boolean buildPiece(String piece, ItemStack trigger, boolean hintOnly, int horizontalOffset,
        int verticalOffset, int depthOffset) {
        return walk(piece, horizontalOffset, verticalOffset, depthOffset, (element, world, x, y, z) -> {
            if (hintOnly) element.spawnHint(self(), world, x, y, z, trigger);
            else if (!element.check(self(), world, x, y, z)) element.placeBlock(self(), world, x, y, z, trigger);
            return true;
        });
    }

    protected int survivalBuildPiece(String piece, ItemStack trigger, int horizontalOffset, int verticalOffset,
        int depthOffset, int elementBudget, ISurvivalBuildEnvironment env, boolean check, boolean checkIfPlaced) {
        int[] placed = { 0 };
        walk(piece, horizontalOffset, verticalOffset, depthOffset, (element, world, x, y, z) -> {
            if (placed[0] >= elementBudget) return false;
            // The env argument is not passed on here, since each element gets null, and check and
            // checkIfPlaced are ignored; GregTech hands all of these on to StructureLib's survival
            // build.
            IStructureElement.PlaceResult result = element.survivalPlaceBlock(self(), world, x, y, z, trigger, null);
            if (result == IStructureElement.PlaceResult.ACCEPT || result == IStructureElement.PlaceResult.ACCEPT_STOP) {
                placed[0]++;
            }
            return result != IStructureElement.PlaceResult.ACCEPT_STOP && result != IStructureElement.PlaceResult.REJECT;
        });
        return placed[0] == 0 ? -1 : placed[0];
    }

    protected boolean checkPiece(String piece, int horizontalOffset, int verticalOffset, int depthOffset,
        List<StructureError> errors) {
        boolean complete = walk(piece, horizontalOffset, verticalOffset, depthOffset,
            (element, world, x, y, z) -> element.check(self(), world, x, y, z));
        // A piece that does not match is an error of its own, so the machine stays unformed.
        if (!complete) errors.add(new StructureError(ErrorType.TOO_FEW, piece, 0, 1));
        return complete;
    }

    protected void checkCasingMin(List<StructureError> errors, int current, int required) {
        if (current < required) errors.add(new StructureError(ErrorType.TOO_FEW, "casing", current, required));
    }

    protected void checkHatchMin(List<StructureError> errors, HatchElement element, int min) {
        int count = (int) element.count(this);
        if (count < min) errors.add(StructureErrors.hatchCount(ErrorType.TOO_FEW, element, count, min));
    }

    protected void checkHatchExact(List<StructureError> errors, HatchElement element, int target) {
        checkHatchMin(errors, element, target);
        checkHatchMax(errors, element, target);
    }

    protected void checkHatchMax(List<StructureError> errors, HatchElement element, int max) {
        int count = (int) element.count(this);
        if (count > max) errors.add(StructureErrors.hatchCount(ErrorType.TOO_MANY, element, count, max));
    }

    private void checkAny(List<StructureError> errors, HatchElement first, HatchElement second) {
        if (first.count(this) + second.count(this) == 0) {
            errors.add(StructureErrors.hatchCount(ErrorType.TOO_FEW, first, 0, 1));
        }
    }

    protected void checkHasAnyInput(List<StructureError> errors) {
        checkAny(errors, HatchElement.InputBus, HatchElement.InputHatch);
    }

    protected void checkHasAnyOutput(List<StructureError> errors) {
        checkAny(errors, HatchElement.OutputBus, HatchElement.OutputHatch);
    }

    protected void checkHasAnyEnergy(List<StructureError> errors) {
        checkAny(errors, HatchElement.Energy, HatchElement.ExoticEnergy);
    }

    protected void checkHasAnyDynamo(List<StructureError> errors) {
        checkAny(errors, HatchElement.Dynamo, HatchElement.ExoticDynamo);
    }

    protected void checkOneEnergyHatchMaybeExotic(List<StructureError> errors) {
        long count = HatchElement.Energy.count(this) + HatchElement.ExoticEnergy.count(this);
        if (count != 1) {
            errors.add(StructureErrors.hatchCount(count < 1 ? ErrorType.TOO_FEW : ErrorType.TOO_MANY,
                HatchElement.Energy, (int) count, 1));
        }
    }
}
