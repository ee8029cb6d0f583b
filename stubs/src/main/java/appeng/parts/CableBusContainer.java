// Stand-in for AE2's CableBusContainer: only what this mod calls.
package appeng.parts;

public class CableBusContainer {
}
