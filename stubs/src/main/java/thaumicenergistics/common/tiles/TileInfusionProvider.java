// Stand-in for Thaumic Energistics' TileInfusionProvider: only what this mod calls.
package thaumicenergistics.common.tiles;

import appeng.api.config.Actionable;
import appeng.api.storage.IMEMonitor;
import appeng.me.GridAccessException;

import thaumcraft.api.aspects.Aspect;
import thaumicenergistics.common.storage.AEEssentiaStack;
import thaumicenergistics.common.storage.AEEssentiaStackType;
import thaumicenergistics.common.tiles.abstraction.TileProviderBase;

public class TileInfusionProvider extends TileProviderBase {

    private IMEMonitor<AEEssentiaStack> essentiaMonitor() {
        try {
            return this.getProxy().getStorage().getMEMonitor(AEEssentiaStackType.ESSENTIA_STACK_TYPE);
        } catch (GridAccessException e) {
            return null;
        }
    }

    public boolean takeFromContainer(Aspect aspect, int amount) {
        if (!this.orderSomeEssentia(aspect, amount)) {
            return false;
        }
        this.essentiaMonitor().extractItems(new AEEssentiaStack(aspect, amount), Actionable.MODULATE, this.getMachineSource());
        return true;
    }

    /** The order is accepted when the network's stored essentia covers it; takeFromContainer then draws it. */
    public boolean orderSomeEssentia(Aspect aspect, int amount) {
        IMEMonitor<AEEssentiaStack> monitor = this.essentiaMonitor();
        if (monitor == null || aspect == null || amount <= 0) {
            return false;
        }
        AEEssentiaStack available = monitor.extractItems(new AEEssentiaStack(aspect, amount), Actionable.SIMULATE,
            this.getMachineSource());
        return available != null && available.getStackSize() >= amount;
    }
}
