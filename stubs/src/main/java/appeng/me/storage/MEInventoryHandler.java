// Stand-in for AE2's MEInventoryHandler: only what this mod calls.
package appeng.me.storage;

public class MEInventoryHandler {
}
