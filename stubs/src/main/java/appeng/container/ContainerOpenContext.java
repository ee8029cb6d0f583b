// Stand-in for AE2's ContainerOpenContext: only what this mod calls.
package appeng.container;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class ContainerOpenContext {

    private final Object host;
    private World world;
    private int x;
    private int y;
    private int z;
    private ForgeDirection side;

    /**
     * AE2 works out from the host whether the screen was opened from an item; this stub only keeps
     * the host.
     */
    public ContainerOpenContext(Object host) {
        this.host = host;
    }

    public TileEntity getTile() {
        return this.world == null ? null : this.world.func_147438_o(this.x, this.y, this.z);
    }

    public ForgeDirection getSide() {
        return this.side;
    }

    public void setSide(ForgeDirection side) {
        this.side = side;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
