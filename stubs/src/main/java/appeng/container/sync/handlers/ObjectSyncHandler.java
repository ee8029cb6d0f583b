// Stand-in for AE2's ObjectSyncHandler: only what this mod calls.
package appeng.container.sync.handlers;

public class ObjectSyncHandler {
}
