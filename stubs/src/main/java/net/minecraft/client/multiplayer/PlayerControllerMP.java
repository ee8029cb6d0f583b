// Stand-in for Minecraft 1.7.10's PlayerControllerMP: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C02PacketUseEntity;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C09PacketHeldItemChange;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.network.play.client.C11PacketEnchantItem;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class PlayerControllerMP {

    private final Minecraft mc;
    private final NetHandlerPlayClient netClientHandler;
    private int currentBlockX;
    private int currentBlockY = -1;
    private int currentBlockZ;
    private ItemStack currentItemHittingBlock;
    private float curBlockDamageMP;
    private int blockHitDelay;
    private boolean isHittingBlock;
    private int currentPlayerItem;
    public float extraReach;

    public PlayerControllerMP(Minecraft minecraft, NetHandlerPlayClient netHandler) {
        this.mc = minecraft;
        this.netClientHandler = netHandler;
    }

    /** In creative mode: follows the local player's capabilities. */
    public boolean func_78758_h() {
        return mc.field_71439_g != null && mc.field_71439_g.field_71075_bZ.field_75098_d;
    }

    /** The attack button is up (or the block out of sight): digging stops, and the server is told (status 1). */
    public void func_78767_c() {
        if (isHittingBlock) netClientHandler.func_147297_a(new C07PacketPlayerDigging(1, currentBlockX, currentBlockY, currentBlockZ, -1));
        isHittingBlock = false;
        curBlockDamageMP = 0.0F;
    }

    /** Each client tick: the server is told of a change of the held slot. */
    public void func_78765_e() {
        func_78750_j();
    }

    private void func_78750_j() {
        int slot = mc.field_71439_g == null ? currentPlayerItem : mc.field_71439_g.field_71071_by.field_70461_c;
        if (slot == currentPlayerItem) return;
        currentPlayerItem = slot;
        netClientHandler.func_147297_a(new C09PacketHeldItemChange(slot));
    }

    /** The player's reach: 5 in creative, else 4.5, and what mods add (Botania's reach). */
    public float func_78757_d() {
        return (func_78758_h() ? 5.0F : 4.5F) + extraReach;
    }

    /** Uses the held stack in air: the server is told, then the client uses it too; the result replaces the held slot. */
    public boolean func_78769_a(EntityPlayer player, World world, ItemStack stack) {
        func_78750_j();
        netClientHandler.func_147297_a(new C08PacketPlayerBlockPlacement(-1, -1, -1, 255, 0, 0, 0));
        int size = stack.field_77994_a;
        ItemStack result = stack.func_77973_b().func_77659_a(stack, world, player);
        if (result == stack && (result == null || result.field_77994_a == size)) return false;
        int slot = player.field_71071_by.field_70461_c;
        player.field_71071_by.field_70462_a[slot] = result == null || result.field_77994_a <= 0 ? null : result;
        return true;
    }

    /**
     * A right click on a block's side: the held item's onItemUseFirst, then the block is activated (unless sneaking
     * with an item that does not bypass it); the server is told, and an unhandled click uses the item on the block.
     */
    public boolean func_78760_a(EntityPlayer player, World world, ItemStack stack, int x, int y, int z, int side, Vec3 hit) {
        func_78750_j();
        float hitX = (float) hit.field_72450_a - x, hitY = (float) hit.field_72448_b - y, hitZ = (float) hit.field_72449_c - z;
        if (stack != null && stack.func_77973_b().onItemUseFirst(stack, player, world, x, y, z, side, hitX, hitY, hitZ)) return true;
        boolean activated = false;
        if (!player.func_70093_af() || player.func_70694_bm() == null
            || player.func_70694_bm().func_77973_b().doesSneakBypassUse(world, x, y, z, player)) {
            activated = world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, side, hitX, hitY, hitZ);
        }
        netClientHandler.func_147297_a(new C08PacketPlayerBlockPlacement(x, y, z, side, hitX, hitY, hitZ));
        if (activated) return true;
        if (stack == null) return false;
        if (func_78758_h()) {
            int meta = stack.func_77960_j(), size = stack.field_77994_a;
            boolean used = stack.func_77973_b().func_77648_a(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
            stack.func_77964_b(meta);
            stack.field_77994_a = size;
            return used;
        }
        return stack.func_77973_b().func_77648_a(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
    }

    /** An attack on an entity: the server is told, and the client player hits it too. */
    public void func_78764_a(EntityPlayer player, Entity target) {
        func_78750_j();
        netClientHandler.func_147297_a(new C02PacketUseEntity(target, C02PacketUseEntity.Action.ATTACK));
        player.func_71059_n(target);
    }

    /**
     * A left click on a block: the server is told the player starts digging it (status 0, after a stop of the block dug
     * before); in creative, or when one tick's digging breaks it, the client breaks it at once.
     */
    public void func_78743_b(int x, int y, int z, int side) {
        if (func_78758_h()) {
            netClientHandler.func_147297_a(new C07PacketPlayerDigging(0, x, y, z, side));
            func_78751_a(x, y, z, side);
            blockHitDelay = 5;
        } else if (!isHittingBlock || !sameToolAndBlock(x, y, z)) {
            if (isHittingBlock) {
                netClientHandler.func_147297_a(new C07PacketPlayerDigging(1, currentBlockX, currentBlockY, currentBlockZ, side));
            }
            netClientHandler.func_147297_a(new C07PacketPlayerDigging(0, x, y, z, side));
            Block block = mc.field_71441_e.func_147439_a(x, y, z);
            if (block.func_149688_o() != Material.field_151579_a
                && block.func_149737_a(mc.field_71439_g, mc.field_71439_g.field_70170_p, x, y, z) >= 1.0F) {
                func_78751_a(x, y, z, side);
            } else {
                isHittingBlock = true;
                currentBlockX = x;
                currentBlockY = y;
                currentBlockZ = z;
                currentItemHittingBlock = mc.field_71439_g.func_70694_bm();
                curBlockDamageMP = 0.0F;
            }
        }
    }

    /**
     * Each client tick the attack button is held on a block: the digging grows by the block's relative hardness; once
     * whole, the server is told (status 2) and the client breaks it. Another block or another held item starts anew.
     */
    public void func_78759_c(int x, int y, int z, int side) {
        func_78750_j();
        if (blockHitDelay > 0) {
            blockHitDelay--;
        } else if (func_78758_h()) {
            blockHitDelay = 5;
            netClientHandler.func_147297_a(new C07PacketPlayerDigging(0, x, y, z, side));
            func_78751_a(x, y, z, side);
        } else if (sameToolAndBlock(x, y, z)) {
            Block block = mc.field_71441_e.func_147439_a(x, y, z);
            if (block.func_149688_o() == Material.field_151579_a) {
                isHittingBlock = false;
                return;
            }
            curBlockDamageMP += block.func_149737_a(mc.field_71439_g, mc.field_71439_g.field_70170_p, x, y, z);
            if (curBlockDamageMP >= 1.0F) {
                isHittingBlock = false;
                netClientHandler.func_147297_a(new C07PacketPlayerDigging(2, x, y, z, side));
                func_78751_a(x, y, z, side);
                curBlockDamageMP = 0.0F;
                blockHitDelay = 5;
            }
        } else {
            func_78743_b(x, y, z, side);
        }
    }

    /**
     * The client breaks the block it dug: it removes itself from the client's world for the player, and out of creative
     * the held item takes its wear.
     */
    public boolean func_78751_a(int x, int y, int z, int side) {
        World world = mc.field_71441_e;
        Block block = world.func_147439_a(x, y, z);
        if (block.func_149688_o() == Material.field_151579_a) return false;
        boolean removed = block.removedByPlayer(world, mc.field_71439_g, x, y, z, false);
        currentBlockY = -1;
        InventoryPlayer inventory = mc.field_71439_g.field_71071_by;
        ItemStack held = inventory.func_70448_g();
        if (!func_78758_h() && held != null) {
            held.func_150999_a(world, block, x, y, z, mc.field_71439_g);
            if (held.field_77994_a == 0) inventory.field_70462_a[inventory.field_70461_c] = null;
        }
        return removed;
    }

    private boolean sameToolAndBlock(int x, int y, int z) {
        ItemStack held = mc.field_71439_g.func_70694_bm();
        boolean same = currentItemHittingBlock == null && held == null;
        if (currentItemHittingBlock != null && held != null) {
            same = held.func_77973_b() == currentItemHittingBlock.func_77973_b() && ItemStack.func_77970_a(held, currentItemHittingBlock)
                && (held.func_77984_f() || held.func_77960_j() == currentItemHittingBlock.func_77960_j());
        }
        return x == currentBlockX && y == currentBlockY && z == currentBlockZ && same;
    }

    /** The use key let go while an item is in use: the server is told (digging status 5), and the client player stops too. */
    public void func_78766_c(EntityPlayer player) {
        func_78750_j();
        netClientHandler.func_147297_a(new C07PacketPlayerDigging(5, 0, 0, 0, 255));
        player.func_71034_by();
    }

    /** A click in a window: made on the client's container, then sent to the server's. */
    public ItemStack func_78753_a(int windowId, int slot, int button, int mode, EntityPlayer player) {
        ItemStack clicked = player.field_71070_bA.slotClick(slot, button, mode, player);
        netClientHandler.func_147297_a(new C0EPacketClickWindow(windowId, slot, button, mode));
        return clicked;
    }

    /** A row picked on the enchanting screen goes to the server. */
    public void func_78756_a(int windowId, int button) {
        netClientHandler.func_147297_a(new C11PacketEnchantItem(windowId, button));
    }
}
