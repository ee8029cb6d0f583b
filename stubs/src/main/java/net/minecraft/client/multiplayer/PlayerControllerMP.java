// Stand-in for Minecraft 1.7.10's PlayerControllerMP: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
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
    private boolean isHittingBlock;
    private float curBlockDamageMP;
    private int currentPlayerItem;

    public PlayerControllerMP(Minecraft minecraft, NetHandlerPlayClient netHandler) {
        this.mc = minecraft;
        this.netClientHandler = netHandler;
    }

    /** In creative mode: follows the local player's capabilities. */
    public boolean func_78758_h() {
        return mc.field_71439_g != null && mc.field_71439_g.field_71075_bZ.field_75098_d;
    }

    public void func_78767_c() {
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

    public float func_78757_d() {
        return func_78758_h() ? 5.0F : 4.5F;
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

    /** A left click on a block: the server is told the player started hitting it. */
    public void func_78743_b(int x, int y, int z, int side) {
        netClientHandler.func_147297_a(new C07PacketPlayerDigging(0, x, y, z, side));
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
