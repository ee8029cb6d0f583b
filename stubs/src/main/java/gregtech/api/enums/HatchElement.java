// Stand-in for GregTech 5's HatchElement: only what this mod calls.
package gregtech.api.enums;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.ToLongFunction;

import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchMaintenance;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.common.tileentities.machines.IDualInputHatch;

public enum HatchElement implements IHatchElement<MTEMultiBlockBase> {

    Energy("GT5U.MBTT.EnergyHatch", t -> t.mEnergyHatches.size(),
        (t, h) -> h instanceof MTEHatchEnergy e && t.mEnergyHatches.add(e)),
    ExoticEnergy("GT5U.MBTT.LaserTargetHatch", t -> t.mExoticEnergyHatches.size(), (t, h) -> false),
    MultiAmpEnergy("GT5U.MBTT.MultiAmpEnergyHatch", t -> t.mEnergyHatches.size(),
        (t, h) -> h instanceof MTEHatchEnergy e && t.mEnergyHatches.add(e)),
    /**
     * In this stub, Dynamo, ExoticDynamo, Muffler and OutputHatch always count 0 and turn away
     * every hatch, and ExoticEnergy also turns away every hatch. In GregTech, each of these
     * accepts its own kind of hatch.
     */
    Dynamo("GT5U.MBTT.DynamoHatch", t -> 0, (t, h) -> false),
    ExoticDynamo("GT5U.MBTT.LaserSourceHatch", t -> 0, (t, h) -> false),
    Maintenance("GT5U.MBTT.MaintenanceHatch", t -> t.mMaintenanceHatches.size(),
        (t, h) -> h instanceof MTEHatchMaintenance m && t.mMaintenanceHatches.add(m)),
    Muffler("GT5U.MBTT.MufflerHatch", t -> 0, (t, h) -> false),
    InputBus("GT5U.MBTT.InputBus", t -> t.mInputBusses.size() + t.mDualInputHatches.size(), HatchElement::addInputBus),
    InputHatch("GT5U.MBTT.InputHatch", t -> t.mInputHatches.size(),
        (t, h) -> h instanceof MTEHatchInput i && t.mInputHatches.add(i)),
    OutputBus("GT5U.MBTT.OutputBus", t -> t.mOutputBusses.size(),
        (t, h) -> h instanceof MTEHatchOutputBus o && t.mOutputBusses.add(o)),
    OutputHatch("GT5U.MBTT.OutputHatch", t -> 0, (t, h) -> false);

    private final String langKey;
    private final ToLongFunction<MTEMultiBlockBase> counter;
    private final BiPredicate<MTEMultiBlockBase, IMetaTileEntity> adder;

    HatchElement(String langKey, ToLongFunction<MTEMultiBlockBase> counter,
        BiPredicate<MTEMultiBlockBase, IMetaTileEntity> adder) {
        this.langKey = langKey;
        this.counter = counter;
        this.adder = adder;
    }

    private static boolean addInputBus(MTEMultiBlockBase t, IMetaTileEntity hatch) {
        if (hatch instanceof IDualInputHatch dual) t.mDualInputHatches.add(dual);
        return hatch instanceof MTEHatchInputBus bus && t.mInputBusses.add(bus);
    }

    @Override
    public boolean tryAdd(MTEMultiBlockBase t, IMetaTileEntity hatch) {
        return adder.test(t, hatch);
    }

    public String getDescriptionLangKey() {
        return langKey;
    }

    @Override
    public List<String> getDescriptionLangKeys() {
        return List.of(langKey);
    }

    @Override
    public long count(MTEMultiBlockBase t) {
        return counter.applyAsLong(t);
    }
}
