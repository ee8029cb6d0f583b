// Stand-in for AE2's IItemList: only what this mod calls.
package appeng.api.storage.data;

public class IItemList {
}
