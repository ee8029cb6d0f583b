// Stand-in for AE2's IPatternTerminal: a part kind with its own screen, keeping its crafting grid, pattern slots and
// substitutions setting.
package appeng.api.parts;

import net.minecraft.inventory.IInventory;

public interface IPatternTerminal extends ICraftingTerminal {

    IInventory getInventoryByName(String name);

    boolean isSubstitution();

    void setSubstitution(boolean canSubstitute);
}
