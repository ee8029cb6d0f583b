// Stand-in for AE2's IGridBlock: only what this mod calls.
package appeng.api.networking;

public class IGridBlock {
}
