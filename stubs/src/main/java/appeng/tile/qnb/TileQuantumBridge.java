// Stand-in for AE2's TileQuantumBridge: only what this mod calls.
package appeng.tile.qnb;

public class TileQuantumBridge {
}
