// Stand-in for AE2's AbstractPartTerminal: a part whose screen shows its network's storage, opened by a right-click.
package appeng.parts.reporting;

import appeng.api.storage.IMEMonitor;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.core.sync.GuiBridge;
import appeng.me.GridAccessException;
import appeng.parts.PartBasicState;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Vec3;

public abstract class AbstractPartTerminal extends PartBasicState implements ITerminalHost {

    public AbstractPartTerminal(ItemStack is) {
        super(is);
    }

    public GuiBridge getGui(EntityPlayer player) {
        return GuiBridge.GUI_ME;
    }

    @Override
    public boolean onPartActivate(EntityPlayer player, Vec3 pos) {
        if (player.func_70093_af()) return false;
        if (Platform.isServer()) Platform.openGUI(player, this.getHost().getTile(), this.side, this.getGui(player), 0);
        return true;
    }

    @Override
    public IMEMonitor<IAEItemStack> getItemInventory() {
        try {
            return this.getProxy().getStorage().getItemInventory();
        } catch (GridAccessException e) {
            return null;
        }
    }

    @Override
    public <T extends IAEStack<T>> IMEMonitor<T> getMEMonitor(IAEStackType<T> type) {
        try {
            return this.getProxy().getStorage().getMEMonitor(type);
        } catch (GridAccessException e) {
            return null;
        }
    }
}
