// Stand-in for AE2's ICraftingRequester: a machine that asked for a craft.
package appeng.api.networking.crafting;

import appeng.api.networking.security.IActionHost;

public interface ICraftingRequester extends IActionHost {
}
