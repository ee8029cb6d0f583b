/*
 * Runs one end of a pair of linked portals, mostly on the server. Each tick it counts down its
 * lifetime, records recent positions of entities in a reach in front of it, and moves each
 * colliding entity that passes the cooldown checks to the linked placement, possibly in another
 * dimension. Exit motion is the tracked per-tick displacement, rotated from this portal's facing
 * to the opposite of the link's facing. After a pass both ends store the world time in a watched
 * value, and a missing partner is spawned through PortalGunPairs. Closing is a watched flag; once
 * it is set the portal stops teleporting and removes itself a few ticks later.
 */
package com.evrerio.gtnl.common.entity;

import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;
import com.evrerio.gtnl.common.portalgun.PortalGunGeometry;
import com.evrerio.gtnl.common.portalgun.PortalGunPairs;
import com.evrerio.gtnl.common.portalgun.PortalGunPlacement;
import com.evrerio.gtnl.config.ItemConfig;

import cpw.mods.fml.common.registry.IEntityAdditionalSpawnData;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.util.GTUtility;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.entity.boss.IBossDisplayData;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Orientation reaches clients through spawn data, while the closing flag and last-pass time reach
 * them through two watcher slots.
 */
public class EntityPortalGunPortal extends Entity implements IEntityAdditionalSpawnData {

    /**
     * Age in ticks over which openProgress rises from 0 to 1; at age 3 with partialTicks 0 it
     * returns 0.5.
     */
    public static final int OPEN_TICKS = 6;

    /**
     * Held in the pass watcher until the first teleport; sincePass reports infinity for it.
     */
    public static final int NEVER_PASSED = Integer.MIN_VALUE;

    /**
     * The server removes a closing portal on the tick its counter reaches 15, the first value
     * above this limit.
     */
    public static final int CLOSE_LIMIT = 14;

    /**
     * Ticks after a teleport during which every portal refuses the arrived entity, so the exit
     * portal it lands in does not send it straight back.
     */
    public static final int ARRIVAL_COOLDOWN = 10;

    /**
     * Tracks not refreshed for more than this many ticks are dropped.
     */
    private static final int VELOCITY_MEMORY = 10;
    /**
     * Watcher slot ids, registered with defaults 0 and NEVER_PASSED in the data-registration
     * override below.
     */
    private static final int CLOSING_WATCHER = 20;
    private static final int PASSED_WATCHER = 21;

    /**
     * Distance in blocks the tracking box is grown along the facing, so motion is sampled before
     * an entity touches the portal.
     */
    private static final double VELOCITY_REACH = 2.5;

    private static final double MIN_CARRIED_SPEED = 0.2;

    /**
     * Keys in each entity's persistent data: arrival deadline tick, pair key of the last portal
     * used, and that pair's cooldown deadline.
     */
    private static final String COOLDOWN = "gtnl.portalGunCooldown";
    private static final String PAIR = "gtnl.portalGunPair";
    private static final String PAIR_UNTIL = "gtnl.portalGunPairUntil";

    private ForgeDirection facing = ForgeDirection.NORTH;
    private ForgeDirection up = ForgeDirection.UP;
    /**
     * Placement of the other end; when null, teleport does nothing.
     */
    private PortalGunPlacement link;

    private UUID gunId;
    private int pair;
    /**
     * Remaining ticks; decremented once per server tick, and close is called when it reaches zero.
     */
    private int lifetime;
    /**
     * Counts on both sides so that closeProgress can animate on the client.
     */
    private int closingTicks;

    /**
     * Motion samples keyed by entity id, refreshed by trackVelocities and read by carriedVelocity.
     */
    private final Int2ObjectOpenHashMap<Track> tracks = new Int2ObjectOpenHashMap<>();

    public EntityPortalGunPortal(World world) {
        super(world);
        this.field_70145_X = true;
        this.field_70178_ae = true;
        this.field_70158_ak = true;
        this.field_70155_l = 4D;
    }

    /**
     * Orientation is stored before positioning so the box is sized from this placement's facing
     * and up.
     */
    public EntityPortalGunPortal(World world, PortalGunPlacement here, PortalGunPlacement link, int lifetime,
        UUID gunId, int pair) {
        this(world);
        this.facing = here.facing();
        this.up = here.up();
        this.link = link;
        this.lifetime = lifetime;
        this.gunId = gunId;
        this.pair = pair;
        func_70107_b(here.x(), here.y(), here.z());
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_75682_a(CLOSING_WATCHER, (byte) 0);
        this.field_70180_af.func_75682_a(PASSED_WATCHER, NEVER_PASSED);
    }

    /**
     * facing can only be null before this class's field initializers run, that is, during the
     * superclass constructor; then the inherited behaviour is used.
     */
    @Override
    public void func_70107_b(double x, double y, double z) {
        if (this.facing == null) {
            super.func_70107_b(x, y, z);
            return;
        }
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        // The box is symmetric around the centre, with half sizes taken from the facing and up
        // pair.
        double[] half = PortalGunGeometry.halfExtents(this.facing, this.up);
        this.field_70121_D
            .func_72324_b(x - half[0], y - half[1], z - half[2], x + half[0], y + half[1], z + half[2]);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        // A closing portal skips the lifetime and teleport logic. The counter advances on both
        // sides, but only the server removes the entity.
        if (closing()) {
            if (++this.closingTicks > CLOSE_LIMIT && !this.field_70170_p.field_72995_K) {
                func_70106_y();
            }
            return;
        }

        if (this.field_70170_p.field_72995_K) return;

        if (--this.lifetime <= 0) {
            close();
            return;
        }

        // Cooldown deadlines are kept against this server tick counter, whereas pass times use the
        // world's time.
        int tick = MinecraftServer.func_71276_C()
            .func_71259_af();
        // Tracking runs before the collision scan, so this tick's positions feed carriedVelocity.
        trackVelocities(tick);
        for (Object found : this.field_70170_p.func_72839_b(this, this.field_70121_D)) {
            if (found instanceof Entity entity && canTeleport(entity, tick)) teleport(entity, tick);
        }
    }

    private void trackVelocities(int tick) {
        AxisAlignedBB reach = this.field_70121_D
            .func_72321_a(this.facing.offsetX * VELOCITY_REACH, this.facing.offsetY * VELOCITY_REACH, this.facing.offsetZ * VELOCITY_REACH);
        for (Object found : this.field_70170_p.func_72839_b(this, reach))
            if (found instanceof Entity entity) {
                // Samples use the bottom of the box rather than posY, so every entity is measured
                // at its feet.
                Vec3d now = new Vec3d(entity.field_70165_t, entity.field_70121_D.field_72338_b, entity.field_70161_v);
                Track last = this.tracks.get(entity.func_145782_y());
                // The previous sample becomes the last current one. On a first sighting both are
                // equal, so the displacement is zero.
                this.tracks.put(entity.func_145782_y(), new Track(last == null ? now : last.current(), now, tick));
            }
        // Example: a track seen at tick 100 is removed at tick 111, since 11 > 10.
        this.tracks.values()
            .removeIf(track -> tick - track.seen() > VELOCITY_MEMORY);
    }

    /**
     * Rejects dead entities, portals, orbs, bosses, hanging entities and those with a non-null
     * func_70021_al, then checks the arrival cooldown and then the pair cooldown.
     */
    private boolean canTeleport(Entity entity, int tick) {
        if (!entity.field_70128_L && !(entity instanceof EntityPortalGunPortal) && !(entity instanceof EntityPortalGunOrb))
        {
            if (entity instanceof IBossDisplayData || entity instanceof EntityHanging || entity.func_70021_al() != null)
                return false;
            NBTTagCompound data = entity.getEntityData();
            if (EntityPortalGunPortal.coolingDown(data.func_74762_e(COOLDOWN), tick)) return false;
            int pairCooldown = ItemConfig.portal_gun.pairCooldownTicks;
            // Staying inside the same pair keeps extending its cooldown
            if (pairCooldown > 0 && pairKey(this.gunId, this.pair).equals(data.func_74779_i(PAIR))
                && coolingDown(data.func_74762_e(PAIR_UNTIL), tick, pairCooldown)) {
                // Example: with pairCooldown 20 and an arrival at tick 100, the deadline is 120; a
                // check at tick 110 is refused and moves it to 130.
                data.func_74768_a(PAIR_UNTIL, tick + pairCooldown);
                return false;
            }
            return true;
        } else return false;
    }

    public static boolean coolingDown(int until, int tick) {
        return coolingDown(until, tick, ARRIVAL_COOLDOWN);
    }

    /**
     * True only when the deadline lies 1 to length ticks ahead. With until 110 and length 10: tick
     * 100 gives true, tick 110 gives false, and a deadline more than length ahead also gives
     * false.
     */
    public static boolean coolingDown(int until, int tick, int length) {
        int left = until - tick;
        return left > 0 && left <= length;
    }

    /**
     * Joins gun id and pair index, so that the pairs of different guns compare unequal.
     */
    public static String pairKey(UUID gunId, int pair) {
        return (gunId == null ? "" : gunId.toString()) + "#" + pair;
    }

    /**
     * All checks come before any change, so a blocked exit leaves the entity untouched.
     */
    private void teleport(Entity entity, int tick) {
        if (this.link == null) return;
        WorldServer target = MinecraftServer.func_71276_C()
            .func_71218_a(this.link.dimension());
        if (target == null) return;

        ForgeDirection exitInto = this.link.facing().getOpposite();
        // Velocity is rotated to leave the link heading out of its face.
        Vec3d motion = PortalGunGeometry.transform(carriedVelocity(entity), this.facing, exitInto);

        // Relative height of the entity within a wall portal, reused at the exit
        double fraction = this.facing.offsetY != 0 ? 0D
            : (entity.field_70121_D.field_72338_b - (this.field_70163_u - 1D)) / Math.max(0.001, 2D - entity.field_70131_O);
        Vec3d spot = PortalGunGeometry.exitSpot(this.link, entity.field_70130_N, entity.field_70131_O, fraction);
        if (!canExit(target, entity, spot)) return;

        entity.field_70139_V = 0F;
        NBTTagCompound data = entity.getEntityData();
        // Cooldowns are written before the move, so the exit portal rejects the entity on its next
        // tick.
        data.func_74768_a(COOLDOWN, tick + ARRIVAL_COOLDOWN);
        data.func_74778_a(PAIR, pairKey(this.gunId, this.pair));
        // Written even when pairCooldownTicks is 0, in which case canTeleport skips the pair
        // check.
        data.func_74768_a(PAIR_UNTIL, tick + ItemConfig.portal_gun.pairCooldownTicks);

        entity.field_70143_R = 0F;
        entity.field_70159_w = motion.x();
        entity.field_70181_x = motion.y();
        entity.field_70179_y = motion.z();

        if (this.link.dimension() != this.field_70170_p.field_73011_w.field_76574_g) {
            // If the transfer fails, neither portal is marked and no partner is spawned, though
            // motion and cooldowns are already set.
            if (!GTUtility.moveEntityToDimensionAtCoords(entity, this.link.dimension(), spot.x(), spot.y(), spot.z()))
                return;
        } else {
            if (entity.field_70154_o != null) entity.func_70078_a(null);
            if (entity.field_70153_n != null) entity.field_70153_n.func_70078_a(null);
            if (entity instanceof EntityPlayerMP player)
                player.field_71135_a.func_147364_a(spot.x(), spot.y(), spot.z(), entity.field_70177_z, entity.field_70125_A);
            else entity.func_70012_b(spot.x(), spot.y(), spot.z(), entity.field_70177_z, entity.field_70125_A);
        }

        // The velocity packet sends the new motion to the player's own client.
        if (entity instanceof EntityPlayerMP player) player.field_71135_a.func_147359_a(new S12PacketEntityVelocity(player));
        else entity.field_70133_I = true;

        // Dropping the track keeps an old displacement from being reused if the entity returns.
        this.tracks.remove(entity.func_145782_y());

        markPassed();
        EntityPortalGunPortal partner = partner(target);
        // With no portal at the link, a partner is spawned so the pair becomes two-way.
        if (partner != null) partner.markPassed();
        else spawnPartner(target);
        target.func_72908_a(spot.x(), spot.y(), spot.z(), "mob.endermen.portal", 0.8F, 1.3F);
    }

    public static boolean canExit(WorldServer target, Entity entity, Vec3d spot) {
        double half = entity.field_70130_N / 2D;
        // For players, field_70129_M is subtracted from the spot height to get the bottom of the
        // test box.
        double feet = spot.y() - (entity instanceof EntityPlayerMP ? entity.field_70129_M : 0F);
        AxisAlignedBB box = AxisAlignedBB
            .func_72330_a(spot.x() - half, feet, spot.z() - half, spot.x() + half, feet + entity.field_70131_O, spot.z() + half);

        // A shift by 4 turns a block coordinate into a chunk coordinate; for example, x from -0.3
        // to 0.3 floors to -1 and 0, which gives chunks -1 and 0.
        int minX = MathHelper.func_76128_c(box.field_72340_a) >> 4;
        int maxX = MathHelper.func_76128_c(box.field_72336_d) >> 4;
        int minZ = MathHelper.func_76128_c(box.field_72339_c) >> 4;
        int maxZ = MathHelper.func_76128_c(box.field_72334_f) >> 4;
        // Every chunk the box touches is loaded before the collision query, so the test does not
        // run against missing terrain.
        for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) target.field_73059_b.func_73158_c(x, z);

        return target.func_72945_a(entity, box)
            .isEmpty();
    }

    /**
     * Displacement between the last two samples, one tick apart, or zero if the entity was never
     * tracked.
     */
    private Vec3d carriedVelocity(Entity entity) {
        Track track = this.tracks.get(entity.func_145782_y());
        return track == null ? Vec3d.ZERO : carried(track.current()
            .subtract(track.previous()));
    }

    public static Vec3d carried(Vec3d velocity) {
        // Any upward motion is kept; otherwise one axis must exceed 0.2. Example: (0.1, -0.1,
        // 0.15) becomes zero, while (0, -0.3, 0) is kept.
        boolean moving = velocity.y() > 0D || Math.abs(velocity.x()) > MIN_CARRIED_SPEED
            || Math.abs(velocity.y()) > MIN_CARRIED_SPEED
            || Math.abs(velocity.z()) > MIN_CARRIED_SPEED;
        return moving ? velocity : Vec3d.ZERO;
    }

    private EntityPortalGunPortal partner(WorldServer target) {
        // Searches a 0.5-block cube around the link centre and takes the first portal found,
        // whatever its gun or pair.
        AxisAlignedBB around = AxisAlignedBB
            .func_72330_a(this.link.x() - 0.25, this.link.y() - 0.25, this.link.z() - 0.25, this.link.x() + 0.25, this.link.y() + 0.25, this.link.z() + 0.25);
        List<?> found = target.func_72872_a(EntityPortalGunPortal.class, around);
        return found.isEmpty() ? null : (EntityPortalGunPortal) found.get(0);
    }

    private void spawnPartner(WorldServer target) {
        // The placements are swapped so the new portal links back here, and it gets this portal's
        // remaining lifetime.
        PortalGunPairs.OPENED.spawn(
            target,
            this.link,
            new PortalGunPlacement(
                this.field_70170_p.field_73011_w.field_76574_g,
                this.field_70165_t,
                this.field_70163_u,
                this.field_70161_v,
                this.facing,
                this.up),
            this.lifetime,
            this.gunId,
            this.pair);
    }

    private void markPassed() {
        // World time is cut to an int; sincePass compares against it in the same way.
        this.field_70180_af.func_75692_b(PASSED_WATCHER, (int) this.field_70170_p.func_82737_E());
    }

    public void close() {
        // Repeated calls do nothing once the flag is set, so the sound and the pair close happen
        // once.
        if (closing()) return;

        this.field_70180_af.func_75692_b(CLOSING_WATCHER, (byte) 1);
        this.field_70170_p.func_72956_a(this, "random.fizz", 0.5F, 0.6F);
        if (!this.field_70170_p.field_72995_K && this.gunId != null)
            PortalGunPairs.OPENED.close(this.gunId, this.pair);
    }

    @Override
    public void func_70106_y() {
        super.func_70106_y();
        if (!this.field_70170_p.field_72995_K && this.gunId != null)
            PortalGunPairs.OPENED.forget(this.gunId, func_145782_y());
    }

    public boolean closing() {
        return this.field_70180_af.func_75683_a(CLOSING_WATCHER) != 0;
    }

    public float openProgress(float partialTicks) {
        return MathUtils.clampUnit((this.field_70173_aa + partialTicks) / OPEN_TICKS);
    }

    public float closeProgress(float partialTicks, int ticks) {
        // ticks is the duration set by the caller; progress is 0 whenever the portal is not
        // closing.
        return closing() ? MathUtils.clampUnit((this.closingTicks + partialTicks) / ticks) : 0F;
    }

    public int lastPass() {
        return this.field_70180_af.func_75679_c(PASSED_WATCHER);
    }

    public float sincePass(float partialTicks) {
        int passed = lastPass();
        // Example: passed 1000, world time 1003 and partialTicks 0.5 give 3.5.
        return passed == NEVER_PASSED ? Float.POSITIVE_INFINITY
            : (int) this.field_70170_p.func_82737_E() - passed + partialTicks;
    }

    public UUID gunId() {
        return this.gunId;
    }

    public int pair() {
        return this.pair;
    }

    public ForgeDirection facing() {
        return this.facing;
    }

    public ForgeDirection up() {
        return this.up;
    }

    @Override
    public void writeSpawnData(ByteBuf buffer) {
        // Facing is written before up, and readSpawnData reads them in the same order.
        buffer.writeByte(this.facing.ordinal());
        buffer.writeByte(this.up.ordinal());
    }

    @Override
    public void readSpawnData(ByteBuf buffer) {
        this.facing = ForgeDirection.getOrientation(buffer.readByte());
        this.up = ForgeDirection.getOrientation(buffer.readByte());
        // Rebuilds the box from the current position with the received orientation in place of the
        // defaults.
        func_70107_b(this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }

    @Override
    public boolean func_70039_c(NBTTagCompound tag) {
        return false;
    }

    /**
     * Both tag hooks are empty, so link, lifetime and gun id are never stored in the tag.
     */
    @Override
    protected void func_70037_a(NBTTagCompound tag) {}

    @Override
    protected void func_70014_b(NBTTagCompound tag) {}

    @Override
    @SideOnly(Side.CLIENT)
    public int func_70070_b(float partialTicks) {
        return 15728880;
    }

    @Override
    public boolean shouldRenderInPass(int pass) {
        // Drawn only in render pass 1.
        return pass == 1;
    }

    // Last two observed positions of an entity near the portal and the tick it was last seen
    private record Track(Vec3d previous, Vec3d current, int seen) {}
}
