// Stand-in for AE2's IPatternTerminalEx: a part kind with its own screen.
package appeng.api.parts;

public interface IPatternTerminalEx extends IPatternTerminal {
}
