// Stand-in for AE2's ITerminalHost: only what this mod calls.
package appeng.api.storage;

public class ITerminalHost {
}
