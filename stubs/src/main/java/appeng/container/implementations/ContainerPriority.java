// Stand-in for AE2's ContainerPriority: only what this mod calls.
package appeng.container.implementations;

public class ContainerPriority {
}
