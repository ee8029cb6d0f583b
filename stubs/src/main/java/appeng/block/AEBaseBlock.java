// Stand-in for AE2's AEBaseBlock: only what this mod calls.
package appeng.block;

import appeng.client.render.BaseBlockRender;
import appeng.tile.AEBaseTile;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public abstract class AEBaseBlock extends Block {

    protected AEBaseBlock(Material material) {
        // Only hardness is set here; AE2 also sets light opacity and a pickaxe harvest level.
        super(material);
        this.func_149711_c(2.2F);
    }

    public BaseBlockRender<? extends AEBaseBlock, ? extends AEBaseTile> getRenderer() {
        return new BaseBlockRender<>();
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        return onActivated(world, x, y, z, player, side, hitX, hitY, hitZ);
    }

    public boolean onActivated(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY,
        float hitZ) {
        return false;
    }
}
