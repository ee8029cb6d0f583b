// Stand-in for IC2's ISpecialElectricItem: only what this mod calls.
package ic2.api.item;

public interface ISpecialElectricItem {
}
