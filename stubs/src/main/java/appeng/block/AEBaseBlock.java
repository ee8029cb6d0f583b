// Stand-in for AE2's AEBaseBlock: only what this mod calls.
package appeng.block;

public class AEBaseBlock {
}
