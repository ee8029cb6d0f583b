// Stand-in for AE2's IAEPowerStorage: a grid machine that stores AE power for its grid.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IAEPowerStorage extends IEnergySource {

    double injectAEPower(double amt, Actionable mode);

    double getAEMaxPower();

    double getAECurrentPower();
}
