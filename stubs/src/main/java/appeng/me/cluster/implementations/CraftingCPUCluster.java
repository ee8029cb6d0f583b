// Stand-in for AE2's CraftingCPUCluster: only what this mod calls.
package appeng.me.cluster.implementations;

public class CraftingCPUCluster {
}
