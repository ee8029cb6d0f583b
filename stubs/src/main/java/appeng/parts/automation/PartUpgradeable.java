// Stand-in for AE2's PartUpgradeable: only what this mod calls.
package appeng.parts.automation;

public class PartUpgradeable {
}
