// Stand-in for AE2's IPartRenderHelper: only what this mod calls.
package appeng.api.parts;

public class IPartRenderHelper {
}
