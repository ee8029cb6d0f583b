// Stand-in for AE2's ContainerOreFilter: only what this mod calls.
package appeng.container.implementations;

public class ContainerOreFilter {
}
