// Stand-in for AE2's BlockInterface: only what this mod calls.
package appeng.block.misc;

public class BlockInterface {
}
