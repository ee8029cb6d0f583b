// Stand-in for AE2's WorldCoord: only what this mod calls.
package appeng.api.util;

public class WorldCoord {
}
