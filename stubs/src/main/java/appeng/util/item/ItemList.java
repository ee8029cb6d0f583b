// Stand-in for AE2's ItemList: only what this mod calls.
package appeng.util.item;

public class ItemList {
}
