// Stand-in for AE2's IGrid: only what this mod calls.
package appeng.api.networking;

public class IGrid {
}
