// Stand-in for Avaritia's ItemMatterCluster: only what this mod calls.
package fox.spiteful.avaritia.items;

public class ItemMatterCluster {
}
