// Stand-in for IC2's IElectricItemManager: only what this mod calls.
package ic2.api.item;

public interface IElectricItemManager {
}
