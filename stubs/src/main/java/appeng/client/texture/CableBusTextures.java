// Stand-in for AE2's CableBusTextures: only what this mod calls.
package appeng.client.texture;

public class CableBusTextures {
}
