// Stand-in for CoFH's IEnergyContainerItem: only what this mod calls.
package cofh.api.energy;

public interface IEnergyContainerItem {
}
