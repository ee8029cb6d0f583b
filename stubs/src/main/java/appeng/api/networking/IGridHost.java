// Stand-in for AE2's IGridHost: only what this mod calls.
package appeng.api.networking;

public class IGridHost {
}
