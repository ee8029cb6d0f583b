// Stand-in for Minecraft 1.7.10's NetHandlerPlayServer: only what this mod calls.
package net.minecraft.network;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.INetHandlerPlayServer;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C02PacketUseEntity;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
import net.minecraft.network.play.client.C09PacketHeldItemChange;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.client.C0CPacketInput;
import net.minecraft.network.play.client.C0DPacketCloseWindow;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraft.network.play.client.C11PacketEnchantItem;
import net.minecraft.network.play.client.C13PacketPlayerAbilities;
import net.minecraft.network.play.client.C16PacketClientStatus;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S23PacketBlockChange;
import net.minecraft.network.play.server.S2FPacketSetSlot;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import cpw.mods.fml.common.eventhandler.Event;

public class NetHandlerPlayServer implements INetHandlerPlayServer {

    public final NetworkManager field_147371_a;
    public EntityPlayerMP field_147369_b;

    private final MinecraftServer field_147367_d;
    /** Set once the client has confirmed where the server last put the player; until then its positions are stale. */
    private boolean hasMoved = true;
    private double lastPosX;
    private double lastPosY;
    private double lastPosZ;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager manager, EntityPlayerMP player) {
        this.field_147367_d = server;
        this.field_147371_a = manager;
        manager.func_150719_a(this);
        this.field_147369_b = player;
        player.field_71135_a = this;
    }

    public void func_147359_a(Packet packet) {
        field_147371_a.func_150725_a(packet);
    }

    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        hasMoved = false;
        lastPosX = x;
        lastPosY = y;
        lastPosZ = z;
        field_147369_b.func_70080_a(x, y, z, yaw, pitch);
        func_147359_a(new S08PacketPlayerPosLook(x, y + 1.6200000047683716D, z, yaw, pitch));
    }

    @Override
    public void func_147354_a(C01PacketChatMessage packet) {
        String message = packet.func_149439_c();
        if (message.startsWith("/")) field_147367_d.func_71187_D().func_71556_a(field_147369_b, message);
        else field_147367_d.func_71203_ab().func_148539_a(
            new ChatComponentTranslation("chat.type.text", field_147369_b.func_70005_c_(), message));
    }

    @Override
    public void func_147357_a(C0BPacketEntityAction packet) {
        switch (packet.func_149513_d()) {
            case 1 -> field_147369_b.func_70095_a(true);
            case 2 -> field_147369_b.func_70095_a(false);
            case 4 -> field_147369_b.func_70031_b(true);
            case 5 -> field_147369_b.func_70031_b(false);
            default -> {}
        }
    }

    /** The same click on the server's copy of the window; what changed goes back to the client. */
    @Override
    public void func_147351_a(C0EPacketClickWindow packet) {
        if (field_147369_b.field_71070_bA.field_75152_c != packet.func_149548_c()) return;
        field_147369_b.field_71070_bA.slotClick(packet.func_149544_d(), packet.func_149543_e(), packet.func_149542_h(), field_147369_b);
        field_147369_b.field_71070_bA.func_75142_b();
        func_147359_a(new S2FPacketSetSlot(-1, -1, field_147369_b.field_71071_by.func_70445_o()));
    }

    /** The death screen's respawn: a dead player is made anew by the server's player list. */
    @Override
    public void func_147342_a(C16PacketClientStatus packet) {
        if (packet.func_149435_c() == C16PacketClientStatus.EnumState.PERFORM_RESPAWN && field_147369_b.func_110143_aJ() <= 0.0F) {
            field_147369_b = field_147367_d.func_71203_ab().func_72368_a(field_147369_b, 0, false);
        }
    }

    /**
     * A right-click from the client: in air (side 255) the held item is used; on a block within reach the item
     * manager activates it or uses the item on it, and the block and the one on its clicked side are sent back.
     */
    @Override
    public void func_147346_a(C08PacketPlayerBlockPlacement packet) {
        EntityPlayerMP player = field_147369_b;
        World world = player.field_70170_p;
        ItemStack stack = player.field_71071_by.func_70448_g();
        int x = packet.func_149576_c(), y = packet.func_149571_d(), z = packet.func_149570_e(), side = packet.func_149568_f();
        if (side == 255) {
            if (stack == null) return;
            PlayerInteractEvent event = ForgeEventFactory.onPlayerInteract(player, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, world);
            if (event.useItem != Event.Result.DENY) player.field_71134_c.func_73085_a(player, world, stack);
        } else {
            double reach = player.field_71134_c.getBlockReachDistance() + 1.0D;
            if (player.func_70092_e(x + 0.5D, y + 0.5D, z + 0.5D) < reach * reach) {
                player.field_71134_c.func_73078_a(player, world, stack, x, y, z, side, packet.func_149573_h(),
                    packet.func_149569_i(), packet.func_149575_j());
            }
            func_147359_a(new S23PacketBlockChange(x, y, z, world));
            int[][] offsets = { { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 }, { -1, 0, 0 }, { 1, 0, 0 } };
            if (side < 6) func_147359_a(new S23PacketBlockChange(x + offsets[side][0], y + offsets[side][1], z + offsets[side][2], world));
        }
        stack = player.field_71071_by.func_70448_g();
        if (stack != null && stack.field_77994_a <= 0) player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
        player.field_71070_bA.func_75142_b();
    }

    /** An attack from the client on an entity within six blocks. */
    @Override
    public void func_147340_a(C02PacketUseEntity packet) {
        Entity target = packet.func_149564_a(field_147369_b.field_70170_p);
        if (target != null && target != field_147369_b && field_147369_b.func_70068_e(target) < 36.0D
            && packet.func_149565_c() == C02PacketUseEntity.Action.ATTACK) field_147369_b.func_71059_n(target);
    }

    /**
     * The client's digging of a block within the player's reach and one (Forge's): it starts (status 0), stops (1) or has dug it through (2), and a
     * block still standing after a stop or a finish is sent back; or it drops from the held slot (4, 3 the whole stack)
     * or (5) stops using its item.
     */
    @Override
    public void func_147345_a(C07PacketPlayerDigging packet) {
        int status = packet.func_149506_g();
        if (status == 5) {
            field_147369_b.func_71034_by();
            return;
        }
        if (status == 3 || status == 4) {
            field_147369_b.func_71040_bB(status == 3);
            return;
        }
        int x = packet.func_149505_c(), y = packet.func_149503_d(), z = packet.func_149502_e();
        double dx = field_147369_b.field_70165_t - (x + 0.5D);
        double dy = field_147369_b.field_70163_u - (y + 0.5D) + 1.5D;
        double dz = field_147369_b.field_70161_v - (z + 0.5D);
        double reach = field_147369_b.field_71134_c.getBlockReachDistance() + 1.0D;
        if (status > 2 || dx * dx + dy * dy + dz * dz > reach * reach) return;
        if (status == 0) {
            field_147369_b.field_71134_c.func_73074_a(x, y, z, packet.func_149501_f());
            return;
        }
        if (status == 2) field_147369_b.field_71134_c.func_73082_a(x, y, z);
        World world = field_147369_b.field_70170_p;
        if (!world.func_147437_c(x, y, z)) func_147359_a(new S23PacketBlockChange(x, y, z, world));
    }

    /** The client closed its window: so does the server, back to the player's inventory. */
    @Override
    public void func_147356_a(C0DPacketCloseWindow packet) {
        field_147369_b.func_71128_l();
    }

    /** A hotbar key on the client: the held slot, which the client already shows. */
    @Override
    public void func_147355_a(C09PacketHeldItemChange packet) {
        int slot = packet.func_149614_c();
        if (slot >= 0 && slot < 9) field_147369_b.field_71071_by.field_70461_c = field_147369_b.sentHeldSlot = slot;
    }

    /**
     * The client player's move: once the client has answered the last placement, the player takes the position, look
     * and ground the client sends, and a fall it made lands; a riding player takes only the look (its mount carries it).
     */
    @Override
    public void func_147347_a(C03PacketPlayer packet) {
        EntityPlayerMP player = field_147369_b;
        if (!hasMoved) {
            double dy = packet.func_149467_d() - lastPosY;
            if (!packet.func_149466_j() || packet.func_149464_c() != lastPosX || dy * dy >= 0.01D
                || packet.func_149472_e() != lastPosZ) return;
            hasMoved = true;
        }
        float yaw = packet.func_149463_k() ? packet.func_149462_g() : player.field_70177_z;
        float pitch = packet.func_149463_k() ? packet.func_149470_h() : player.field_70125_A;
        if (player.field_70154_o != null) {
            player.field_70177_z = yaw;
            player.field_70125_A = pitch;
            return;
        }
        double y = packet.func_149466_j() ? packet.func_149467_d() : player.field_70163_u;
        double dy = y - player.field_70163_u;
        player.func_70080_a(packet.func_149466_j() ? packet.func_149464_c() : player.field_70165_t, y,
            packet.func_149466_j() ? packet.func_149472_e() : player.field_70161_v, yaw, pitch);
        player.field_70122_E = packet.func_149465_i();
        player.func_71122_b(dy, packet.func_149465_i());
    }

    /** The client player started or stopped flying: the server player does too, if it may fly. */
    @Override
    public void func_147348_a(C13PacketPlayerAbilities packet) {
        field_147369_b.field_71075_bZ.field_75100_b = packet.func_149488_d() && field_147369_b.field_71075_bZ.field_75101_c;
    }

    /** A riding player's steering. */
    @Override
    public void func_147358_a(C0CPacketInput packet) {
        field_147369_b.func_110430_a(packet.func_149620_c(), packet.func_149616_d(), packet.func_149618_e(), packet.func_149617_f());
    }

    /** A row clicked on the enchanting screen: the open window enchants, and what changed goes back. */
    @Override
    public void func_147338_a(C11PacketEnchantItem packet) {
        if (field_147369_b.field_71070_bA.field_75152_c == packet.func_149539_c()
            && field_147369_b.field_71070_bA.isPlayerNotUsingContainer(field_147369_b)) {
            field_147369_b.field_71070_bA.func_75140_a(field_147369_b, packet.func_149537_d());
            field_147369_b.field_71070_bA.func_75142_b();
        }
    }
}
