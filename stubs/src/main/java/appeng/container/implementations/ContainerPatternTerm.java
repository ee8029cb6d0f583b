// Stand-in for AE2's ContainerPatternTerm: only what this mod calls.
package appeng.container.implementations;

public class ContainerPatternTerm {
}
