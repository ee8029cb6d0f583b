// Stand-in for AE2's AEItemStack: only what this mod calls.
package appeng.util.item;

public class AEItemStack {
}
