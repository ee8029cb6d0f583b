// Stand-in for Minecraft 1.7.10's ItemInWorldManager: only what this mod calls.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import cpw.mods.fml.common.eventhandler.Event;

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

    /** Forge's reach of a player's clicks on blocks. */
    public double getBlockReachDistance() {
        return 5.0D;
    }

    /** A right click in air: the held item is used; what it turns into takes its slot. */
    public boolean func_73085_a(EntityPlayer player, World world, ItemStack stack) {
        int size = stack.field_77994_a;
        int damage = stack.func_77960_j();
        ItemStack result = stack.func_77973_b().func_77659_a(stack, world, player);
        if (result == stack && (result == null || result.field_77994_a == size && result.func_77960_j() == damage)) return false;
        int slot = player.field_71071_by.field_70461_c;
        player.field_71071_by.field_70462_a[slot] = result == null || result.field_77994_a <= 0 ? null : result;
        return true;
    }

    /**
     * A right click on a block: Forge's interact event first, then the held item's onItemUseFirst, then the block is
     * activated, unless the player sneaks with an item in hand that does not bypass sneaking; otherwise the held item
     * is used on it (a block item places its block).
     */
    public boolean func_73078_a(EntityPlayer player, World world, ItemStack stack, int x, int y, int z, int side,
        float hitX, float hitY, float hitZ) {
        PlayerInteractEvent event = ForgeEventFactory.onPlayerInteract(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK,
            x, y, z, side, world);
        if (event.isCanceled()) {
            if (field_73090_b.field_71135_a != null) field_73090_b.field_71135_a.func_147359_a(new S23PacketBlockChange(x, y, z, world));
            return false;
        }
        if (stack != null && stack.func_77973_b().onItemUseFirst(stack, player, world, x, y, z, side, hitX, hitY, hitZ)) return true;
        boolean result = false;
        if (!(player.func_70093_af() && player.func_70694_bm() != null
            && !player.func_70694_bm().func_77973_b().doesSneakBypassUse(world, x, y, z, player)) && event.useBlock != Event.Result.DENY) {
            result = world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, side, hitX, hitY, hitZ);
        }
        if (stack != null && !result && event.useItem != Event.Result.DENY) {
            result = stack.func_77973_b().func_77648_a(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
        }
        return result;
    }

    /** A left click on a block: Forge's interact event; in creative the block is broken at once (no digging here). */
    public void func_73074_a(int x, int y, int z, int side) {
        if (ForgeEventFactory.onPlayerInteract(field_73090_b, PlayerInteractEvent.Action.LEFT_CLICK_BLOCK, x, y, z, side,
            field_73092_a).isCanceled()) {
            if (field_73090_b.field_71135_a != null) field_73090_b.field_71135_a.func_147359_a(new S23PacketBlockChange(x, y, z, field_73092_a));
            return;
        }
        if (isCreative()) field_73092_a.func_147468_f(x, y, z);
    }
}
