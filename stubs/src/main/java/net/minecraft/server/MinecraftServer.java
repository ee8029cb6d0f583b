// Stand-in for Minecraft 1.7.10's MinecraftServer: only what this mod calls.
package net.minecraft.server;

import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.network.play.server.S03PacketTimeUpdate;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender {

    private static MinecraftServer field_71309_l;

    public WorldServer[] field_71305_c = new WorldServer[0];
    private ServerConfigurationManager field_71318_t;
    private final ServerCommandManager field_71321_q = new ServerCommandManager();
    private int field_71315_w;
    private final boolean dedicated;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
        field_71309_l = this;
        field_71318_t = new ServerConfigurationManager(this);
    }

    public static MinecraftServer func_71276_C() {
        return field_71309_l;
    }

    public ServerConfigurationManager func_71203_ab() {
        return field_71318_t;
    }

    public ServerCommandManager func_71187_D() {
        return field_71321_q;
    }

    /**
     * An unknown dimension gives the first world here; Forge's server tries to load that dimension
     * instead.
     */
    public WorldServer func_71218_a(int dimension) {
        for (WorldServer world : field_71305_c) {
            if (world != null && world.field_73011_w.field_76574_g == dimension) return world;
        }
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }

    public boolean func_71262_S() {
        return dedicated;
    }

    public int func_71259_af() {
        return field_71315_w;
    }

    public void func_71217_p() {
        field_71315_w++;
        for (WorldServer world : field_71305_c) {
            if (field_71315_w % 20 == 0) {
                field_71318_t.func_148537_a(new S03PacketTimeUpdate(world.func_82737_E()), world.field_73011_w.field_76574_g);
            }
            world.func_72835_b();
            world.func_72939_s();
            world.func_73039_n().func_72788_a();
        }
    }

    /** Saves every world: its saved data goes to its files, as when the server stops. */
    public void func_71267_a(boolean quiet) {
        for (WorldServer world : field_71305_c) {
            if (world != null) world.func_73042_a();
        }
    }

    /**
     * Only drops the static instance here; Minecraft's shutdown instead marks the server as no
     * longer running.
     */
    public void func_71263_m() {
        if (field_71309_l == this) field_71309_l = null;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        System.out.println(message.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String command) {
        return true;
    }
}
