// Stand-in for AE2's ICraftingTerminal: only what this mod calls.
package appeng.api.parts;

public class ICraftingTerminal {
}
