// Stand-in for AE2's IInterfaceTerminal: a part kind with its own screen.
package appeng.api.parts;

public interface IInterfaceTerminal {
}
