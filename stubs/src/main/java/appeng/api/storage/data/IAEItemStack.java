// Stand-in for AE2's IAEItemStack: only what this mod calls.
package appeng.api.storage.data;

public class IAEItemStack {
}
