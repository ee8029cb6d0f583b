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
        IMEMonitor<AEEssentiaStack> monitor = this.essentiaMonitor();
        if (monitor == null || aspect == null || amount <= 0) {
            return false;
        }
        AEEssentiaStack request = new AEEssentiaStack(aspect, amount);
        AEEssentiaStack available = monitor.extractItems(request, Actionable.SIMULATE, this.getMachineSource());
        if (available == null || available.getStackSize() < amount) {
            return false;
        }
        monitor.extractItems(request, Actionable.MODULATE, this.getMachineSource());
        return true;
    }

    public boolean orderSomeEssentia(Aspect aspect, int amount) {
        return false;
    }
}
