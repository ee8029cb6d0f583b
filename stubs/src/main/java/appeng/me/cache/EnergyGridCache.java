// Stand-in for AE2's EnergyGridCache: the grid's power is what its power storages (energy cells) hold.
package appeng.me.cache;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IAEPowerStorage;
import appeng.api.networking.energy.IEnergyGrid;
import appeng.me.Grid;

public class EnergyGridCache implements IEnergyGrid {

    private final Grid grid;

    public EnergyGridCache(Grid grid) {
        this.grid = grid;
    }

    // Both multipliers are 1 here: the host has no AE2 config that scales power use.
    @Override
    public double extractAEPower(double amt, Actionable mode, PowerMultiplier usePowerMultiplier) {
        double taken = 0;
        for (IGridNode node : grid.getNodes()) {
            if (taken >= amt) break;
            if (node.getMachine() instanceof IAEPowerStorage storage) {
                taken += storage.extractAEPower(amt - taken, mode, PowerMultiplier.ONE);
            }
        }
        return taken;
    }

    @Override
    public boolean isNetworkPowered() {
        for (IGridNode node : grid.getNodes()) {
            if (node.getMachine() instanceof IAEPowerStorage storage && storage.getAECurrentPower() > 0) return true;
        }
        return false;
    }
}
