// Stand-in for AE2's ContainerCraftConfirm: only what this mod calls.
package appeng.container.implementations;

public class ContainerCraftConfirm {
}
