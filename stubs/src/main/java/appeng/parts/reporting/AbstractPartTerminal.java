// Stand-in for AE2's AbstractPartTerminal: only what this mod calls.
package appeng.parts.reporting;

import appeng.core.sync.GuiBridge;
import appeng.parts.PartBasicState;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public abstract class AbstractPartTerminal extends PartBasicState {

    public AbstractPartTerminal(ItemStack is) {
        super(is);
    }

    public GuiBridge getGui(EntityPlayer player) {
        return GuiBridge.GUI_ME;
    }
}
