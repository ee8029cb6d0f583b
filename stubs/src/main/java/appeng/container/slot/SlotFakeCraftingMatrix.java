// Stand-in for AE2's SlotFakeCraftingMatrix: only what this mod calls.
package appeng.container.slot;

public class SlotFakeCraftingMatrix {
}
