// Stand-in for AE2's BlockQuantumLinkChamber: only what this mod calls.
package appeng.block.qnb;

public class BlockQuantumLinkChamber {
}
