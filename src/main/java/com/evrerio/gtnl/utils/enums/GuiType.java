/*
 * Numbers this mod's GUIs by constant position, with getGuiType turning an id back into its
 * constant.
 */
package com.evrerio.gtnl.utils.enums;

/** The GUIs this mod opens by id; the id is the ordinal, so packets may send either. */
public enum GuiType {

    /**
     * Appending a constant keeps the existing ids, but inserting or reordering shifts every later
     * id.
     */
    DetravScannerGUI,
    PortableBasicWorkBenchGUI,
    PortableAdvancedWorkBenchGUI,
    PortableFurnaceGUI,
    PortableAnvilGUI,
    PortableEnderChestGUI,
    PortableEnchantingGUI,
    PortableCompressedChestGUI,
    PortableInfinityChestGUI,
    PortableCopperChestGUI,
    PortableIronChestGUI,
    PortableSilverChestGUI,
    PortableSteelChestGUI,
    PortableGoldenChestGUI,
    PortableDiamondChestGUI,
    PortableCrystalChestGUI,
    PortableObsidianChestGUI,
    PortableNetheriteChestGUI,
    PortableDarkSteelChestGUI,
    PortableCellWorkbenchGUI,
    PortableCellWorkbenchOreFilterGUI,
    PortableCellWorkbenchRestrictionGUI,
    CelestweaveBackpackGUI,
    DirePatternEncoderGUI,
    MEChiselGUI,
    SuperInterfaceGUI,
    SuperDualInterfaceGUI,
    SuperDualInterfaceFluidGUI,
    ActiveFormationPlaneGUI,
    UniversalStorageBusGUI,
    UniversalBusGUI,
    UniversalOreFilterGUI,
    MECellDockGUI,
    CustomPriorityGUI;

    /**
     * values() copies the array on each call, so the lookup uses this copy made once.
     */
    private static final GuiType[] VALUES = values();

    public int getID() {
        return ordinal();
    }

    public static GuiType getGuiType(int id) {
        // Ids outside 0 to 33 (there are 34 constants) give null instead of throwing;
        // getGuiType(0) is DetravScannerGUI.
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
