// Stand-in for AE2's StorageBusInventoryHandler: only what this mod calls.
package appeng.me.storage;

public class StorageBusInventoryHandler {
}
