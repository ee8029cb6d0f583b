/*
 * Holds one template stack per constant, registered at runtime through set and copied out through
 * get. set keeps a one-item copy, and get throws until set has run, so every constant must be
 * registered before it is looked up. The two arrays give index lookup of Celestweave modules and
 * standard hatches. isStackEqual compares a stack with the template, with optional wildcard damage
 * and an optional skip of the tag check.
 */
package com.evrerio.gtnl.utils.enums;

import net.minecraft.item.ItemStack;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;

public enum GTNLItemList {

    SuperInterface,
    SuperDualInterface,
    PartSuperInterface,
    PartSuperDualInterface,
    PartActiveFormationPlane,
    PartMECellDock,
    PartUniversalStorageBus,
    PartUniversalImportBus,
    PartUniversalExportBus,
    PartEnergyCell,
    PartDenseEnergyCell,
    PartSuperDenseEnergyCell,

    CelestweaveOculus,
    CelestweaveCore,
    CelestweaveConduit,
    CelestweaveStride,
    CelestweaveModule,
    CelestweaveModuleApiarist,
    CelestweaveModuleNightVision,
    CelestweaveModuleSaturation,
    CelestweaveModuleRevealing,
    CelestweaveModuleHolo,
    CelestweaveModuleShield,
    CelestweaveModuleReflect,
    CelestweaveModulePurification,
    CelestweaveModuleHazard,
    CelestweaveModuleSoulbound,
    CelestweaveModuleReach,
    CelestweaveModuleTerrasteel,
    CelestweaveModuleBackpack,
    CelestweaveModuleFlight,
    CelestweaveModuleWalkAssist,
    CelestweaveModuleDash,
    CelestweaveModuleDigAffinity,
    CelestweaveModuleThaumic,
    EnergyModule,
    ElectromagneticRailgun,
    RailgunModule,

    EnhancementCore,
    HighwayToHell,
    LargeCropBreeder,
    LargeBeeBreeder,
    MeteorMiner,
    EyeOfHarmonyInjector,
    AssemblerMatrix,
    QuantumComputer,
    ExplosionDynamoHatch,
    StandardEnergyHatchLV, StandardEnergyHatchMV, StandardEnergyHatchHV, StandardEnergyHatchEV, StandardEnergyHatchIV, StandardEnergyHatchLuV, StandardEnergyHatchZPM, StandardEnergyHatchUV, StandardEnergyHatchUHV,
    StandardDynamoHatchLV, StandardDynamoHatchMV, StandardDynamoHatchHV, StandardDynamoHatchEV, StandardDynamoHatchIV, StandardDynamoHatchLuV, StandardDynamoHatchZPM, StandardDynamoHatchUV, StandardDynamoHatchUHV,
    BloodSoulSacrificialArray,

    PortableCopperChest,
    PortableIronChest,
    PortableSilverChest,
    PortableSteelChest,
    PortableGoldenChest,
    PortableDiamondChest,
    PortableCrystalChest,
    PortableObsidianChest,
    PortableNetheriteChest,
    PortableDarkSteelChest,
    PortableInfinityChest,

    SteamTurbineLV,
    SteamTurbineMV,
    SteamTurbineHV,
    SteamAssemblerBronze,
    SteamAssemblerSteel,
    HydraulicSuperBuffer,
    ManaTank,

    GasCollectorLV,
    GasCollectorMV,
    GasCollectorHV,
    GasCollectorEV,
    GasCollectorIV,
    GasCollectorLuV,
    GasCollectorZPM,
    GasCollectorUV,
    GasCollectorUHV,
    GasCollectorUEV,
    GasCollectorUIV,
    GasCollectorUMV,
    GasCollectorUXV,

    GasTurbineLV,
    GasTurbineMV,
    GasTurbineHV,
    DieselGeneratorLV,
    DieselGeneratorMV,
    DieselGeneratorHV,
    SmallEssentiaSmelteryLV,
    SmallEssentiaSmelteryMV,
    SmallEssentiaSmelteryHV,

    EnergyTransferNode,
    LootBagRedemption,
    SuperOredictInputBusME,
    SuperTypeFilteredInputBusME,
    OutputBusMEProxy,
    OutputHatchMEProxy,
    SuperCraftingInputHatchME,
    WirelessVacuumConveyorInputHatch,
    WirelessVacuumConveyorOutputHatch,
    StructureCompiler,
    PortalGun,
    PortalGunC137;

    /** Module stacks by {@code CelestweaveModule.meta}. */
    public static final GTNLItemList[] CELESTWEAVE_MODULE = {
        CelestweaveModuleApiarist,
        CelestweaveModuleNightVision,
        CelestweaveModuleSaturation,
        CelestweaveModuleRevealing,
        CelestweaveModuleHolo,
        CelestweaveModuleShield,
        CelestweaveModuleReflect,
        CelestweaveModulePurification,
        CelestweaveModuleHazard,
        CelestweaveModuleSoulbound,
        CelestweaveModuleReach,
        CelestweaveModuleTerrasteel,
        CelestweaveModuleBackpack,
        CelestweaveModuleFlight,
        CelestweaveModuleWalkAssist,
        CelestweaveModuleDash,
        CelestweaveModuleDigAffinity,
        CelestweaveModuleThaumic };

    /** Standard energy and dynamo hatches by voltage tier, LV (1) first. */
    public static final GTNLItemList[] STANDARD_ENERGY_HATCH = { StandardEnergyHatchLV, StandardEnergyHatchMV, StandardEnergyHatchHV, StandardEnergyHatchEV, StandardEnergyHatchIV, StandardEnergyHatchLuV, StandardEnergyHatchZPM, StandardEnergyHatchUV, StandardEnergyHatchUHV };
    /**
     * Nine entries from LV to UHV, matching STANDARD_ENERGY_HATCH index for index.
     */
    public static final GTNLItemList[] STANDARD_DYNAMO_HATCH = { StandardDynamoHatchLV, StandardDynamoHatchMV, StandardDynamoHatchHV, StandardDynamoHatchEV, StandardDynamoHatchIV, StandardDynamoHatchLuV, StandardDynamoHatchZPM, StandardDynamoHatchUV, StandardDynamoHatchUHV };

    /**
     * The template is null until set runs, and its count is always 1 afterwards.
     */
    private ItemStack stack;
    /**
     * get and isStackEqual check this flag rather than testing the stack for null.
     */
    private boolean hasBeenSet;

    public GTNLItemList set(ItemStack aStack) {
        // A null stack is refused with the constant's name in the message; calling set again
        // replaces the template.
        if (aStack == null) throw new IllegalArgumentException(name() + " was set to null");
        hasBeenSet = true;
        // The copy is taken first, so forcing its count to 1 leaves the caller's stack untouched.
        stack = aStack.func_77946_l();
        stack.field_77994_a = 1;
        return this;
    }

    public GTNLItemList set(IMetaTileEntity aMetaTileEntity) {
        // The tile's one-item stack form goes through set, which copies and normalises it.
        return set(aMetaTileEntity.getStackForm(1L));
    }

    public boolean hasBeenSet() {
        return hasBeenSet;
    }

    public ItemStack get(long aAmount) {
        if (!hasBeenSet) throw new IllegalStateException(name() + " was used before it was set");
        // Every call returns a new copy, so callers may change it freely without affecting the
        // template.
        ItemStack copy = stack.func_77946_l();
        // A plain int cast is used: 64 stays 64, while values outside int range keep only their
        // low 32 bits.
        copy.field_77994_a = (int) aAmount;
        return copy;
    }

    public ItemStack getWithDamage(long aAmount, long aMetaValue) {
        ItemStack copy = get(aAmount);
        // The damage is set on the returned copy only, also through an int cast, so the template
        // keeps its own damage.
        copy.func_77964_b((int) aMetaValue);
        return copy;
    }

    public boolean isStackEqual(ItemStack aStack, boolean aWildcard, boolean aIgnoreNBT) {
        // An unset constant matches nothing, and a null stack never matches.
        if (!hasBeenSet || aStack == null) return false;
        // The items are compared by identity. aWildcard skips the damage test, so a template with
        // damage 3 against a stack with damage 5 matches only with aWildcard, and aIgnoreNBT skips
        // the final comparison.
        return aStack.func_77973_b() == stack.func_77973_b()
            && (aWildcard || aStack.func_77960_j() == stack.func_77960_j())
            && (aIgnoreNBT || ItemStack.func_77970_a(aStack, stack));
    }
}
