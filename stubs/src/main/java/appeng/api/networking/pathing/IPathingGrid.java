// Stand-in for AE2's IPathingGrid: only what this mod calls.
package appeng.api.networking.pathing;

public class IPathingGrid {
}
