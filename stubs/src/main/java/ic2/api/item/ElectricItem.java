// Stand-in for IC2's ElectricItem: only what this mod calls.
package ic2.api.item;

public class ElectricItem {
}
