// Stand-in for GregTech 5's MTETooltipMultiBlockBase: only what this mod calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.util.MultiblockTooltipBuilder;

public abstract class MTETooltipMultiBlockBase extends MTEMultiBlockBase {

    private MultiblockTooltipBuilder tooltip;

    public MTETooltipMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public MTETooltipMultiBlockBase(String name) {
        super(name);
    }

    protected abstract MultiblockTooltipBuilder createTooltip();

    protected MultiblockTooltipBuilder getTooltip() {
        if (tooltip == null) tooltip = createTooltip();
        return tooltip;
    }

    public String[] getPrimaryDescription() {
        return getTooltip().getInformation();
    }

    public String[] getSecondaryDescription() {
        return getTooltip().getStructureInformation();
    }

    /**
     * Always gives the primary description here, unlike GregTech, which shows the structure
     * information while Shift is held.
     */
    @Override
    public String[] getDescription() {
        return getPrimaryDescription();
    }
}
