// Stand-in for IC2's IElectricItem: only what this mod calls.
package ic2.api.item;

public interface IElectricItem {
}
