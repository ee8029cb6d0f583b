// Stand-in for AE2's AEStackTypeRegistry: only what this mod calls.
package appeng.api.storage.data;

public class AEStackTypeRegistry {
}
