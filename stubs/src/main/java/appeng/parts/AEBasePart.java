// Stand-in for AE2's AEBasePart: only what this mod calls.
package appeng.parts;

public class AEBasePart {
}
