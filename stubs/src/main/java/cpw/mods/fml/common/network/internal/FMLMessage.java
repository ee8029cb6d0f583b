// Stand-in for FML (Forge 1.7.10)'s FMLMessage: the OpenGui and EntitySpawn messages, carried straight on the play connection.
package cpw.mods.fml.common.network.internal;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.world.World;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.IEntityAdditionalSpawnData;

/**
 * In FML these messages are FMLMessage subclasses sent over FML's own channel and run by its
 * handlers. Here the nested classes are vanilla Packets that act on the client themselves, and
 * FMLMessage holds nothing. The spawn message keeps yaw, pitch and head yaw in degrees as they
 * stand, with no scaling. Unlike FML's, it carries no thrower or motion for throwable entities.
 */
public abstract class FMLMessage {

    /** Sent to the client when the server opens a mod's container; the client opens the matching screen. */
    public static class OpenGui extends Packet {

        public final int windowId;
        public final String modId;
        public final int modGuiId;
        public final int x;
        public final int y;
        public final int z;

        public OpenGui(int windowId, String modId, int modGuiId, int x, int y, int z) {
            this.windowId = windowId;
            this.modId = modId;
            this.modGuiId = modGuiId;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public void func_148833_a(INetHandler handler) {
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            if (player == null) return;
            player.openGui(modId, modGuiId, player.field_70170_p, x, y, z);
            if (player.field_71070_bA != player.field_71069_bz) player.field_71070_bA.field_75152_c = windowId;
        }
    }

    /**
     * Sent by the entity tracker for an entity registered through registerModEntity: the client makes the entity from
     * its World constructor, places it, applies its watched values and its additional spawn data, and adds it.
     */
    public static class EntitySpawnMessage extends Packet {

        public final String modId;
        public final int modEntityTypeId;
        public final int entityId;
        public final double rawX;
        public final double rawY;
        public final double rawZ;
        public final float scaledYaw;
        public final float scaledPitch;
        public final float scaledHeadYaw;
        public final List<DataWatcher.WatchableObject> dataWatcherList;
        public final ByteBuf dataStream = Unpooled.buffer();

        public EntitySpawnMessage(EntityRegistry.EntityRegistration registration, Entity entity) {
            this.modId = registration.getContainer().getModId();
            this.modEntityTypeId = registration.getModEntityId();
            this.entityId = entity.func_145782_y();
            this.rawX = entity.field_70165_t;
            this.rawY = entity.field_70163_u;
            this.rawZ = entity.field_70161_v;
            this.scaledYaw = entity.field_70177_z;
            this.scaledPitch = entity.field_70125_A;
            this.scaledHeadYaw = entity instanceof EntityLiving living ? living.field_70759_as : 0.0F;
            this.dataWatcherList = entity.func_70096_w().func_75685_c();
            if (entity instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(dataStream);
        }

        @Override
        public void func_148833_a(INetHandler handler) {
            WorldClient world = Minecraft.func_71410_x().field_71441_e;
            EntityRegistry.EntityRegistration registration = EntityRegistry.instance()
                .lookupModSpawn(FMLCommonHandler.instance().findContainerFor(modId), modEntityTypeId);
            if (world == null || registration == null) return;
            Entity entity;
            try {
                entity = registration.getEntityClass().getConstructor(World.class).newInstance(world);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("A mod's entity could not be made on the client: " + registration.getEntityName(), e);
            }
            entity.func_145769_d(entityId);
            entity.func_70012_b(rawX, rawY, rawZ, scaledYaw, scaledPitch);
            if (entity instanceof EntityLiving living) living.field_70759_as = scaledHeadYaw;
            entity.func_70096_w().func_75687_a(dataWatcherList);
            if (entity instanceof IEntityAdditionalSpawnData data) data.readSpawnData(dataStream.duplicate());
            world.func_73027_a(entityId, entity);
        }
    }
}
