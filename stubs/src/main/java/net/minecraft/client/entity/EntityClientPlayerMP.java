// Stand-in for Minecraft 1.7.10's EntityClientPlayerMP: only what this mod calls.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C01PacketChatMessage;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.network.play.client.C0CPacketInput;
import net.minecraft.network.play.client.C0DPacketCloseWindow;
import net.minecraft.network.play.client.C16PacketClientStatus;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP {

    public final NetHandlerPlayClient field_71174_a;
    private boolean wasSneaking;

    public EntityClientPlayerMP(Minecraft minecraft, World world, String name, NetHandlerPlayClient netHandler) {
        super(minecraft, world, name);
        this.field_71174_a = netHandler;
    }

    /** A riding player tells the server its steering each tick; then the motion update. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (func_70115_ae()) {
            field_71174_a.func_147297_a(new C0CPacketInput(field_70702_br, field_70701_bs, field_71158_b.field_78901_c,
                field_71158_b.field_78899_d));
        }
        func_71166_b();
    }

    /** The motion update: a change of sneaking goes to the server (action 1 starts it, 2 stops it). */
    public void func_71166_b() {
        boolean sneaking = func_70093_af();
        if (sneaking == wasSneaking) return;
        field_71174_a.func_147297_a(new C0BPacketEntityAction(this, sneaking ? 1 : 2));
        wasSneaking = sneaking;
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
