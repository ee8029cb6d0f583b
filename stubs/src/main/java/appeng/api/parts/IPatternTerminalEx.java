// Stand-in for AE2's IPatternTerminalEx: only what this mod calls.
package appeng.api.parts;

public class IPatternTerminalEx {
}
