// Stand-in for AE2's IPatternTerminal: a part kind with its own screen, keeping its crafting grid and pattern slots.
package appeng.api.parts;

import net.minecraft.inventory.IInventory;

public interface IPatternTerminal extends ICraftingTerminal {

    IInventory getInventoryByName(String name);
}
