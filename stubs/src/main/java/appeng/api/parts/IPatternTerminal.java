// Stand-in for AE2's IPatternTerminal: a part kind with its own screen.
package appeng.api.parts;

public interface IPatternTerminal extends ICraftingTerminal {
}
