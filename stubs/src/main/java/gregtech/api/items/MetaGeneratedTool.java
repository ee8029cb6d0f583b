// Stand-in for GregTech 5's MetaGeneratedTool: only what this mod calls.
package gregtech.api.items;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.world.World;

public abstract class MetaGeneratedTool extends Item {

    @Override
    public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
        return true;
    }
}
