// Stand-in for AE2's IPartCollisionHelper: only what this mod calls.
package appeng.api.parts;

public interface IPartCollisionHelper {

    void addBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
}
