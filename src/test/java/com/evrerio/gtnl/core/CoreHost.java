package com.evrerio.gtnl.core;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IChatComponent;

import com.evrerio.gtnl.PlayerInput;
import com.evrerio.gtnl.api.TickrateAPI;

import cpw.mods.fml.common.host.Host;

/** One boot of the stand-in host shared by the core tests; the server ticks at TickrateAPI's rate. */
public final class CoreHost {

    private static Host host;

    private CoreHost() {}

    public static synchronized Host host() {
        System.setProperty("host.tickSource", TickrateAPI.class.getName());
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    static <T> T server(Callable<T> task) {
        return host().callOnServer(task);
    }

    static void run(Runnable task) {
        host().runOnServer(task);
    }

    /**
     * Puts the player, dismounted, at a spot of a test's own (other tests leave it elsewhere, next to
     * their portals or blocks); the returned task puts it back.
     */
    static Runnable placePlayer(double x, double y, double z) {
        EntityPlayerMP player = host().player();
        double[] was = server(() -> {
            player.func_70078_a(null);
            double[] at = { player.field_70165_t, player.field_70163_u, player.field_70161_v };
            player.field_71135_a.func_147364_a(x, y, z, 0.0F, 0.0F);
            return at;
        });
        // Back where it was once the server has the client's answers, so a later placement takes none of them.
        return () -> {
            run(() -> player.func_70078_a(null));
            PlayerInput.aim(host(), was[0], was[1], was[2], 0.0F, 0.0F);
            host().awaitServerTicks(2);
        };
    }

    /** Types a command as the player and returns the newest chat line that came back. */
    public static String command(String line) {
        host().command(line);
        IChatComponent newest = newestChat();
        return newest == null ? "" : newest.func_150260_c();
    }

    /** The newest line of the client's chat, or null. */
    @SuppressWarnings("unchecked")
    static IChatComponent newestChat() {
        try {
            Field field = GuiNewChat.class.getDeclaredField("chatLines");
            field.setAccessible(true);
            List<IChatComponent> lines = (List<IChatComponent>) field.get(Minecraft.func_71410_x().field_71456_v.func_146158_b());
            return lines.isEmpty() ? null : lines.get(0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
