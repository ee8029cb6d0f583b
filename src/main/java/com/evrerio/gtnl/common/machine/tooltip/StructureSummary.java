package com.evrerio.gtnl.common.machine.tooltip;

import gregtech.api.structure.IStructureChannels;

import java.util.List;

/**
 * The structure part of an auto tooltip: sizes, controller position, hatch lines and the block
 * sections of each tier.
 */
public record StructureSummary(Size firstTier, Size allTiers, boolean hollow, ControllerPosition controller,
    List<HatchLine> hatchLines, List<String> hatchKeys, List<Section> sections, List<IStructureChannels> channels,
    List<String> casingTierNames, String casingName, boolean layered) {

    /**
     * Independent tiers carry their own size, controller and hatches in each section's details.
     */
    public boolean hasIndependentTiers() {
        for (Section section : sections) {
            if (section.details() != null) return true;
        }
        return false;
    }

    public record Size(int width, int height, int length) {}

    /** The controller's layer counted from the top, and whether it sits at the front centre. */
    public record ControllerPosition(int layer, boolean frontCenter) {}

    /** A null count means no count is shown. */
    public record HatchLine(String count, List<String> names, List<String> locations) {}

    public record BlockLine(String count, String name, boolean tiered) {}

    public record MaterialTier(String header, List<BlockLine> blocks) {}

    public record TierDetails(Size size, boolean hollow, ControllerPosition controller, List<HatchLine> hatchLines) {}

    /** details is null unless the tiers are independent. */
    public record Section(List<BlockLine> blocks, List<MaterialTier> materialTiers, TierDetails details,
        List<String> casingRequirements) {}
}
