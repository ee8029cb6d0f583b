// Stand-in for AE2's IInterfaceTerminal: only what this mod calls.
package appeng.api.parts;

public class IInterfaceTerminal {
}
