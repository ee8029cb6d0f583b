// Stand-in for AE2's ContainerNull: only what this mod calls.
package appeng.container;

public class ContainerNull {
}
