// Stand-in for AE2's IEnergySource: only what this mod calls.
package appeng.api.networking.energy;

public class IEnergySource {
}
