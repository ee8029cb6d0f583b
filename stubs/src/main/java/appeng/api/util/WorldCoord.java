// Stand-in for AE2's WorldCoord: a block position.
package appeng.api.util;

import net.minecraft.tileentity.TileEntity;

public class WorldCoord {

    public int x;
    public int y;
    public int z;

    public WorldCoord(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public WorldCoord(TileEntity tile) {
        this(tile.field_145851_c, tile.field_145848_d, tile.field_145849_e);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WorldCoord other && other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return (y << 24) ^ x ^ (z << 12);
    }
}
