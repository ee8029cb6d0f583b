// Stand-in for AE2's SlotRestrictedInput: only what this mod calls.
package appeng.container.slot;

public class SlotRestrictedInput {
}
