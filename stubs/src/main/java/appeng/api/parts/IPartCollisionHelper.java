// Stand-in for AE2's IPartCollisionHelper: only what this mod calls.
package appeng.api.parts;

public class IPartCollisionHelper {
}
