// Stand-in for AE2's IPatternTerminal: only what this mod calls.
package appeng.api.parts;

public class IPatternTerminal {
}
