// Stand-in for AE2's IEnergyGrid: only what this mod calls.
package appeng.api.networking.energy;

public class IEnergyGrid {
}
