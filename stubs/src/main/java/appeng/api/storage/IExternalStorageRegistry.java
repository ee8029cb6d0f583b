// Stand-in for AE2's IExternalStorageRegistry: only what this mod calls.
package appeng.api.storage;

public class IExternalStorageRegistry {
}
