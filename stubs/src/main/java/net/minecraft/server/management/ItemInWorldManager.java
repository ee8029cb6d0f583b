// Stand-in for Minecraft 1.7.10's ItemInWorldManager: only what this mod calls.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ItemInWorldManager {

    public World field_73092_a;
    public EntityPlayerMP field_73090_b;
    private WorldSettings.GameType field_73091_c = WorldSettings.GameType.NOT_SET;

    public ItemInWorldManager(World world) {
        this.field_73092_a = world;
    }

    public void func_73076_a(WorldSettings.GameType type) {
        this.field_73091_c = type;
        type.func_77147_a(field_73090_b.field_71075_bZ);
        field_73090_b.func_71016_p();
    }

    public boolean isCreative() {
        return field_73091_c == WorldSettings.GameType.CREATIVE;
    }

    public WorldSettings.GameType func_73081_b() {
        return field_73091_c;
    }

    /**
     * A right click on a block: Forge's interact event first, then the block is activated, unless the player sneaks
     * with an item in hand that does not bypass sneaking; otherwise the held item is used on it (a block item places
     * its block).
     */
    public boolean func_73078_a(EntityPlayer player, World world, ItemStack stack, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        if (ForgeEventFactory.onPlayerInteract(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, side, world)
            .isCanceled()) return false;
        if (!(player.func_70093_af() && player.func_70694_bm() != null
            && !player.func_70694_bm().func_77973_b().doesSneakBypassUse(world, x, y, z, player))
            && world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, side, hitX, hitY, hitZ)) return true;
        return stack != null && stack.func_77973_b().func_77648_a(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
    }
}
