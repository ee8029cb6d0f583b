// Stand-in for AE2's ItemRenderer: only what this mod calls.
package appeng.client.render;

public class ItemRenderer {
}
