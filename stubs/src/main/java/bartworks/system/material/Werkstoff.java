// Stand-in for BartWorks' Werkstoff: only what this mod calls.
package bartworks.system.material;

import net.minecraft.item.ItemStack;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.util.GTOreDictUnificator;

public class Werkstoff {

    private final String defaultName;
    private Materials bridgeMaterial;

    public Werkstoff(String defaultName) {
        this.defaultName = defaultName;
    }

    /** A Werkstoff whose parts of these prefixes GregTech makes at its start, through its bridge material. */
    public Werkstoff(String defaultName, OrePrefixes... parts) {
        this(defaultName);
        getBridgeMaterial().addParts(parts);
    }

    /** The GregTech material that stands for this one where GregTech code needs a Materials. */
    public Materials getBridgeMaterial() {
        if (bridgeMaterial == null) bridgeMaterial = new Materials(defaultName);
        return bridgeMaterial;
    }

    public ItemStack get(OrePrefixes prefix, int amount) {
        return GTOreDictUnificator.get(prefix.name() + defaultName, amount);
    }
}
