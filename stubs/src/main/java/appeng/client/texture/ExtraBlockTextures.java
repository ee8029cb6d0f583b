// Stand-in for AE2's ExtraBlockTextures: only what this mod calls.
package appeng.client.texture;

public class ExtraBlockTextures {
}
