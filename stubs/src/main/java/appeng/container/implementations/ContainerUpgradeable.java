// Stand-in for AE2's ContainerUpgradeable: only what this mod calls.
package appeng.container.implementations;

public class ContainerUpgradeable {
}
