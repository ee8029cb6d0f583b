// Stand-in for AE2's ItemSlot: only what this mod calls.
package appeng.util.inv;

public class ItemSlot {
}
