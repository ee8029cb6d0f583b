// Stand-in for Forge 1.7.10's FakePlayerFactory: one fake player per world and name.
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.WorldServer;

public class FakePlayerFactory {

    private static final Map<WorldServer, FakePlayer> minecraft = new WeakHashMap<>();

    /** The "[Minecraft]" fake player of the world. */
    public static synchronized FakePlayer getMinecraft(WorldServer world) {
        return minecraft.computeIfAbsent(world, w -> new FakePlayer(w, "[Minecraft]"));
    }
}
