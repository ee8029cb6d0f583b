// Stand-in for FML (Forge 1.7.10)'s NetworkRegistry: only what this mod calls.
package cpw.mods.fml.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

/**
 * Keeps one channel wrapper and one gui handler per key for both sides, where FML keeps them per
 * side. getChannel takes no side, and the gui lookups take any mod object, matched through its
 * container when one is found and through the object itself otherwise. The lookups return a plain
 * Object.
 */
public enum NetworkRegistry {

    INSTANCE;

    private final Map<String, SimpleNetworkWrapper> channels = new ConcurrentHashMap<>();
    private final Map<Object, IGuiHandler> guiHandlers = new ConcurrentHashMap<>();

    public static class TargetPoint {

        public final double x;
        public final double y;
        public final double z;
        public final double range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
            this.dimension = dimension;
        }
    }

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        if (name.length() > 20) throw new IllegalArgumentException("Channel name is longer than 20 characters: " + name);
        SimpleNetworkWrapper channel = new SimpleNetworkWrapper(name);
        if (channels.putIfAbsent(name, channel) != null) {
            throw new RuntimeException("That channel is already registered");
        }
        return channel;
    }

    /** The channel of that name, or null; used to deliver a packet that arrived. */
    public SimpleNetworkWrapper getChannel(String name) {
        return channels.get(name);
    }

    public void registerGuiHandler(Object mod, IGuiHandler handler) {
        guiHandlers.put(key(mod), handler);
    }

    /** What {@code EntityPlayer.openGui} opens on the server: the handler's server element. */
    public Object getRemoteGuiContainer(Object mod, EntityPlayer player, int id, World world, int x, int y, int z) {
        IGuiHandler handler = guiHandlers.get(key(mod));
        return handler == null ? null : handler.getServerGuiElement(id, player, world, x, y, z);
    }

    /** What {@code EntityPlayer.openGui} opens on the client: the handler's client element. */
    public Object getLocalGuiContainer(Object mod, EntityPlayer player, int id, World world, int x, int y, int z) {
        IGuiHandler handler = guiHandlers.get(key(mod));
        return handler == null ? null : handler.getClientGuiElement(id, player, world, x, y, z);
    }

    private static Object key(Object mod) {
        ModContainer container = FMLCommonHandler.instance().findContainerFor(mod);
        return container != null ? container : mod;
    }
}
