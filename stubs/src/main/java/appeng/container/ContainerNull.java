// Stand-in for AE2's ContainerNull: only what this mod calls.
package appeng.container;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

public class ContainerNull extends Container {

    public boolean func_75145_c(EntityPlayer player) {
        return false;
    }
}
