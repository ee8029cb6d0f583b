// Stand-in for AE2's AbstractPartTerminal: only what this mod calls.
package appeng.parts.reporting;

public class AbstractPartTerminal {
}
