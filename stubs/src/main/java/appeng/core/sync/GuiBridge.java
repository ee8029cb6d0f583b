// Stand-in for AE2's GuiBridge: only what this mod calls.
package appeng.core.sync;

public class GuiBridge {
}
