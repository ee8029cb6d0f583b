// Stand-in for AE2's DimensionalCoord: a block position in a dimension.
package appeng.api.util;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class DimensionalCoord extends WorldCoord {

    private final World world;
    private final int dimId;

    public DimensionalCoord(World world, int x, int y, int z) {
        super(x, y, z);
        this.world = world;
        // A null world gives dimension 0 in this stub; AE2 reads the world's provider without a
        // null check, so it throws there.
        this.dimId = world == null ? 0 : world.field_73011_w.field_76574_g;
    }

    public DimensionalCoord(int x, int y, int z, int dimId) {
        super(x, y, z);
        this.world = null;
        this.dimId = dimId;
    }

    public DimensionalCoord(DimensionalCoord other) {
        super(other.x, other.y, other.z);
        this.world = other.world;
        this.dimId = other.dimId;
    }

    public DimensionalCoord(TileEntity tile) {
        this(tile.func_145831_w(), tile.field_145851_c, tile.field_145848_d, tile.field_145849_e);
    }

    public World getWorld() {
        return world;
    }

    public int getDimension() {
        return dimId;
    }

    public void writeToNBT(NBTTagCompound data) {
        data.func_74768_a("dim", dimId);
        data.func_74768_a("x", x);
        data.func_74768_a("y", y);
        data.func_74768_a("z", z);
    }

    public static DimensionalCoord readFromNBT(NBTTagCompound data) {
        return new DimensionalCoord(data.func_74762_e("x"), data.func_74762_e("y"), data.func_74762_e("z"),
            data.func_74762_e("dim"));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DimensionalCoord other && super.equals(obj) && other.dimId == dimId;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ dimId;
    }
}
