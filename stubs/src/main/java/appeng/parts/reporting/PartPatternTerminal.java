// Stand-in for AE2's PartPatternTerminal: a terminal part that keeps its crafting grid and its blank and encoded
// pattern slots, and whether it encodes substitutable patterns.
package appeng.parts.reporting;

import appeng.api.parts.IPatternTerminal;
import appeng.core.sync.GuiBridge;
import appeng.tile.inventory.AppEngInternalInventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class PartPatternTerminal extends AbstractPartTerminal implements IPatternTerminal {

    private final AppEngInternalInventory crafting = new AppEngInternalInventory(9);
    private final AppEngInternalInventory pattern = new AppEngInternalInventory(2);
    /**
     * This stub saves neither the flag nor the crafting and pattern slots to NBT, unlike AE2's
     * pattern terminal.
     */
    private boolean substitute;

    public PartPatternTerminal(ItemStack is) {
        super(is);
    }

    @Override
    public GuiBridge getGui(EntityPlayer player) {
        return GuiBridge.GUI_PATTERN_TERMINAL;
    }

    @Override
    public boolean isSubstitution() {
        return this.substitute;
    }

    @Override
    public void setSubstitution(boolean canSubstitute) {
        this.substitute = canSubstitute;
    }

    @Override
    public IInventory getInventoryByName(String name) {
        return switch (name) {
            case "crafting" -> this.crafting;
            case "pattern" -> this.pattern;
            default -> null;
        };
    }
}
