// Stand-in for BartWorks' Werkstoff: only what this mod calls.
package bartworks.system.material;

import net.minecraft.item.ItemStack;

import gregtech.api.enums.OrePrefixes;
import gregtech.api.util.GTOreDictUnificator;

public class Werkstoff {

    private final String defaultName;

    public Werkstoff(String defaultName) {
        this.defaultName = defaultName;
    }

    public ItemStack get(OrePrefixes prefix, int amount) {
        return GTOreDictUnificator.get(prefix.name() + defaultName, amount);
    }
}
