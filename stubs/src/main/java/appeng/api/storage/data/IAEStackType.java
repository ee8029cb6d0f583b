// Stand-in for AE2's IAEStackType: only what this mod calls.
package appeng.api.storage.data;

public class IAEStackType {
}
