// Stand-in for Minecraft 1.7.10's EntityClientPlayerMP: only what this mod calls.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C07PacketPlayerDigging;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.client.C0CPacketInput;
import net.minecraft.network.play.client.C0DPacketCloseWindow;
import net.minecraft.network.play.client.C13PacketPlayerAbilities;
import net.minecraft.network.play.client.C16PacketClientStatus;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP {

    public final NetHandlerPlayClient field_71174_a;
    private boolean wasSneaking;
    private double field_71163_h;
    private double field_71164_i;
    private double field_71161_k;
    private float field_71162_l;
    private float field_71165_m;
    private int field_71168_co;

    public EntityClientPlayerMP(Minecraft minecraft, World world, String name, NetHandlerPlayClient netHandler) {
        super(minecraft, world, name);
        this.field_71174_a = netHandler;
    }

    /** A riding player tells the server its look and steering each tick; then the motion update. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (func_70115_ae()) {
            field_71174_a.func_147297_a(new C03PacketPlayer.C05PacketPlayerLook(field_70177_z, field_70125_A, field_70122_E));
            field_71174_a.func_147297_a(new C0CPacketInput(field_70702_br, field_70701_bs, field_71158_b.field_78901_c,
                field_71158_b.field_78899_d));
        }
        func_71166_b();
    }

    /**
     * The motion update: a change of sneaking goes to the server (action 1 starts it, 2 stops it); unless riding, the
     * position (feet) when it moved more than 0.03 or 20 ticks passed, the look when it turned, else just the ground.
     */
    public void func_71166_b() {
        boolean sneaking = func_70093_af();
        if (sneaking != wasSneaking) {
            field_71174_a.func_147297_a(new C0BPacketEntityAction(this, sneaking ? 1 : 2));
            wasSneaking = sneaking;
        }
        if (func_70115_ae()) return;
        double dx = field_70165_t - field_71163_h, dy = field_70121_D.field_72338_b - field_71164_i, dz = field_70161_v - field_71161_k;
        boolean moved = dx * dx + dy * dy + dz * dz > 9.0E-4D || field_71168_co >= 20;
        boolean turned = field_70177_z != field_71162_l || field_70125_A != field_71165_m;
        double feet = field_70121_D.field_72338_b;
        if (moved && turned) {
            field_71174_a.func_147297_a(new C03PacketPlayer.C06PacketPlayerPosLook(field_70165_t, feet, field_70161_v, field_70177_z,
                field_70125_A, field_70122_E));
        } else if (moved) {
            field_71174_a.func_147297_a(new C03PacketPlayer.C04PacketPlayerPosition(field_70165_t, feet, field_70161_v, field_70122_E));
        } else if (turned) {
            field_71174_a.func_147297_a(new C03PacketPlayer.C05PacketPlayerLook(field_70177_z, field_70125_A, field_70122_E));
        } else {
            field_71174_a.func_147297_a(new C03PacketPlayer(field_70122_E));
        }
        field_71168_co++;
        if (moved) {
            field_71163_h = field_70165_t;
            field_71164_i = feet;
            field_71161_k = field_70161_v;
            field_71168_co = 0;
        }
        if (turned) {
            field_71162_l = field_70177_z;
            field_71165_m = field_70125_A;
        }
    }

    /** The drop key: the server throws from the held slot (digging status 3 for the whole stack, 4 for one). */
    @Override
    public EntityItem func_71040_bB(boolean all) {
        field_71174_a.func_147297_a(new C07PacketPlayerDigging(all ? 3 : 4, 0, 0, 0, 0));
        return null;
    }

    /** Starting or stopping to fly goes to the server. */
    @Override
    public void func_71016_p() {
        field_71174_a.func_147297_a(new C13PacketPlayerAbilities(field_71075_bZ));
    }

    /** Closing the screen closes the server's window too. */
    @Override
    public void func_71053_j() {
        field_71174_a.func_147297_a(new C0DPacketCloseWindow(field_71070_bA.field_75152_c));
        func_92015_f();
    }

    /** Closes the screen without telling the server: it closed the window itself. */
    public void func_92015_f() {
        field_71071_by.func_70437_b(null);
        super.func_71053_j();
    }

    public void func_71165_d(String message) {
        field_71174_a.func_147297_a(new C01PacketChatMessage(message));
    }

    /** The death screen's respawn button: the server is asked to make the player anew. */
    public void func_71004_bE() {
        field_71174_a.func_147297_a(new C16PacketClientStatus(C16PacketClientStatus.EnumState.PERFORM_RESPAWN));
    }
}
