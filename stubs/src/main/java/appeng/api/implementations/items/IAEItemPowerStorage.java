// Stand-in for AE2's IAEItemPowerStorage: only what this mod calls.
package appeng.api.implementations.items;

public interface IAEItemPowerStorage {
}
