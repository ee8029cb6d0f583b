// Stand-in for AE2's PartSharedItemBus: only what this mod calls.
package appeng.parts.automation;

public class PartSharedItemBus {
}
