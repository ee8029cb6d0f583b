// Stand-in for AE2's IMEInventoryHandler: only what this mod calls.
package appeng.api.storage;

public class IMEInventoryHandler {
}
