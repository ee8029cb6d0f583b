// Stand-in for AE2's ConfigEnumSyncHandler: only what this mod calls.
package appeng.container.sync.handlers;

public class ConfigEnumSyncHandler {
}
