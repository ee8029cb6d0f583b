// Stand-in for AE2's IExternalStorageHandler: only what this mod calls.
package appeng.api.storage;

public class IExternalStorageHandler {
}
