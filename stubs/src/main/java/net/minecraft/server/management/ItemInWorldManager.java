// Stand-in for Minecraft 1.7.10's ItemInWorldManager: only what this mod calls.
package net.minecraft.server.management;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import cpw.mods.fml.common.eventhandler.Event;

public class ItemInWorldManager {

    public World field_73092_a;
    public EntityPlayerMP field_73090_b;
    private WorldSettings.GameType field_73091_c = WorldSettings.GameType.NOT_SET;
    private int curblockDamage;
    private int initialDamage;
    private int partiallyDestroyedBlockX;
    private int partiallyDestroyedBlockY = -1;
    private int partiallyDestroyedBlockZ;
    private boolean receivedFinishDiggingPacket;
    private int posX;
    private int posY;
    private int posZ;
    private int initialBlockDamage;
    private double blockReachDistance = 5.0D;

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
        return blockReachDistance;
    }

    public void setBlockReachDistance(double distance) {
        blockReachDistance = distance;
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

    /**
     * A left click on a block: Forge's interact event; in creative the block is broken at once, else digging starts,
     * and a block the player breaks in one tick is broken now.
     */
    public void func_73074_a(int x, int y, int z, int side) {
        PlayerInteractEvent event = ForgeEventFactory.onPlayerInteract(field_73090_b, PlayerInteractEvent.Action.LEFT_CLICK_BLOCK,
            x, y, z, side, field_73092_a);
        if (event.isCanceled()) {
            sendBlock(x, y, z);
            return;
        }
        if (isCreative()) {
            func_73084_b(x, y, z);
            return;
        }
        initialDamage = curblockDamage;
        Block block = field_73092_a.func_147439_a(x, y, z);
        float strength = 1.0F;
        if (!block.isAir(field_73092_a, x, y, z)) strength = block.func_149737_a(field_73090_b, field_73092_a, x, y, z);
        if (event.useItem == Event.Result.DENY) {
            if (strength >= 1.0F) sendBlock(x, y, z);
            return;
        }
        if (!block.isAir(field_73092_a, x, y, z) && strength >= 1.0F) {
            func_73084_b(x, y, z);
        } else {
            partiallyDestroyedBlockX = x;
            partiallyDestroyedBlockY = y;
            partiallyDestroyedBlockZ = z;
        }
    }

    /**
     * The client says it has dug the block through: it breaks if the server's own ticks since the click have dug 0.7 of
     * it, else once they have dug it all.
     */
    public void func_73082_a(int x, int y, int z) {
        if (x != partiallyDestroyedBlockX || y != partiallyDestroyedBlockY || z != partiallyDestroyedBlockZ) return;
        Block block = field_73092_a.func_147439_a(x, y, z);
        if (block.isAir(field_73092_a, x, y, z)) return;
        if (block.func_149737_a(field_73090_b, field_73092_a, x, y, z) * (curblockDamage - initialDamage + 1) >= 0.7F) {
            func_73084_b(x, y, z);
        } else if (!receivedFinishDiggingPacket) {
            receivedFinishDiggingPacket = true;
            posX = x;
            posY = y;
            posZ = z;
            initialBlockDamage = initialDamage;
        }
    }

    /** Each tick of the player: a block the client finished early breaks once the server's digging has caught up. */
    public void func_73075_a() {
        curblockDamage++;
        if (!receivedFinishDiggingPacket) return;
        Block block = field_73092_a.func_147439_a(posX, posY, posZ);
        if (block.func_149688_o() == Material.field_151579_a) {
            receivedFinishDiggingPacket = false;
        } else if (block.func_149737_a(field_73090_b, field_73092_a, posX, posY, posZ)
            * (curblockDamage - initialBlockDamage + 1) >= 1.0F) {
            receivedFinishDiggingPacket = false;
            func_73084_b(posX, posY, posZ);
        }
    }

    /**
     * The player breaks the block: Forge's break event (cancelled, nothing happens); in creative the block removes
     * itself for the player, else the held item takes its wear and the block, once it says it is gone, drops what the
     * player harvests.
     */
    public boolean func_73084_b(int x, int y, int z) {
        if (ForgeHooks.onBlockBreakEvent(field_73092_a, field_73091_c, field_73090_b, x, y, z).isCanceled()) return false;
        Block block = field_73092_a.func_147439_a(x, y, z);
        int meta = field_73092_a.func_72805_g(x, y, z);
        if (isCreative()) {
            boolean removed = block.removedByPlayer(field_73092_a, field_73090_b, x, y, z, false);
            sendBlock(x, y, z);
            return removed;
        }
        boolean canHarvest = block.canHarvestBlock(field_73090_b, meta);
        InventoryPlayer inventory = field_73090_b.field_71071_by;
        ItemStack held = inventory.func_70448_g();
        if (held != null) {
            held.func_150999_a(field_73092_a, block, x, y, z, field_73090_b);
            if (held.field_77994_a == 0) inventory.field_70462_a[inventory.field_70461_c] = null;
        }
        boolean removed = block.removedByPlayer(field_73092_a, field_73090_b, x, y, z, canHarvest);
        if (removed && canHarvest) block.func_149636_a(field_73092_a, field_73090_b, x, y, z, meta);
        return removed;
    }

    private void sendBlock(int x, int y, int z) {
        if (field_73090_b.field_71135_a != null) field_73090_b.field_71135_a.func_147359_a(new S23PacketBlockChange(x, y, z, field_73092_a));
    }
}
