// Stand-in for AE2's ICraftingTerminal: a part kind with its own screen.
package appeng.api.parts;

import appeng.api.storage.ITerminalHost;

public interface ICraftingTerminal extends ITerminalHost {
}
