// Stand-in for AE2's RenderBlockInterface: only what this mod calls.
package appeng.client.render.blocks;

public class RenderBlockInterface {
}
