// Stand-in for AE2's ContainerOpenContext: only what this mod calls.
package appeng.container;

public class ContainerOpenContext {
}
