// Stand-in for Minecraft 1.7.10's PlayerControllerMP: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.world.World;

public class PlayerControllerMP {

    private final Minecraft mc;
    private final NetHandlerPlayClient netClientHandler;
    private boolean isHittingBlock;
    private float curBlockDamageMP;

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

    /** Uses the held stack on the client as vanilla does; the result replaces the held slot. */
    public boolean func_78769_a(EntityPlayer player, World world, ItemStack stack) {
        int size = stack.field_77994_a;
        ItemStack result = stack.func_77973_b().func_77659_a(stack, world, player);
        if (result == stack && (result == null || result.field_77994_a == size)) return false;
        int slot = player.field_71071_by.field_70461_c;
        player.field_71071_by.field_70462_a[slot] = result == null || result.field_77994_a <= 0 ? null : result;
        return true;
    }

    /** A click on a slot of the open window: made on the client's copy, and sent for the server to make. */
    public ItemStack func_78753_a(int windowId, int slot, int button, int mode, EntityPlayer player) {
        ItemStack result = player.field_71070_bA.slotClick(slot, button, mode, player);
        netClientHandler.func_147297_a(new C0EPacketClickWindow(windowId, slot, button, mode));
        return result;
    }
}
