// Stand-in for AE2's AEBaseItemBlock: only what this mod calls.
package appeng.block;

public class AEBaseItemBlock {
}
