// Stand-in for AE2's AEBaseContainer: only what this mod calls.
package appeng.container;

public class AEBaseContainer {
}
