// Stand-in for AE2's IBlocks: only what this mod calls.
package appeng.api.definitions;

public class IBlocks {
}
