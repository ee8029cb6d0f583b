// Stand-in for AE2's IMEInventory: only what this mod calls.
package appeng.api.storage;

public interface IMEInventory {
}
