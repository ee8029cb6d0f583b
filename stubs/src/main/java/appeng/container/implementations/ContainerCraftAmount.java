// Stand-in for AE2's ContainerCraftAmount: only what this mod calls.
package appeng.container.implementations;

public class ContainerCraftAmount {
}
