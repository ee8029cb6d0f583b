/*
 * Client-only shield effect for living entities. `spawn` stores a `Flash` (entity id, struck
 * direction or null, start time on `Minecraft.func_71386_F`, lifetime, colour, save flag) in a
 * shared capped list and fires a burst of arc sparks. Each `RenderWorldLastEvent`, `render` drops
 * expired flashes, turns each flash whose entity still resolves into a `Shell` with scaled radii,
 * progress and strength, then draws three passes over the same shells: a flat ellipsoid, a
 * hex-textured ellipsoid and a radial impact glow. Both ellipsoid passes share one per-vertex
 * colour and alpha routine. The hex texture is generated once and cached.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnewhorizon.gtnhlib.eventbus.EventBusSubscriber;
import com.gtnewhorizon.gtnhlib.eventbus.Phase;
import com.gtnllib.client.fx.world.FxArcRenderer;
import com.gtnllib.client.fx.world.FxCamera;
import com.gtnllib.client.fx.world.FxRenderHelper;
import com.gtnllib.utils.ColorMath;
import com.gtnllib.utils.MathUtils;
import com.gtnllib.utils.Vec3d;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;

@SideOnly(Side.CLIENT)
@EventBusSubscriber(side = Side.CLIENT, phase = Phase.PRE)
public class CelestweaveShieldFlash {

    /**
     * Shared by spark directions and spark arc counts; its Gaussian components give directions
     * evenly spread over the sphere.
     */
    private static final Random RNG = new Random();
    private static final int MAX_ACTIVE = 32;
    private static final int LONGITUDES = 24;
    private static final int LATITUDES = 16;
    private static final int U_REPEAT = 10;
    private static final int V_REPEAT = 4;
    private static final int HIT_LIFETIME = 420;
    private static final int SAVE_LIFETIME = 800;
    private static final int HEX_WIDTH = 64;
    /**
     * With `radius` about 36.95, `rowStep` is about 55.43, so two rows come to about 110.85. The
     * half-column offset alternates per row, so the pattern repeats every two rows.
     */
    private static final int HEX_HEIGHT = 111; // 64 / sqrt(3) * 3, rounded, so tiles seamlessly vertically too

    private static final List<Flash> ACTIVE = new ObjectArrayList<>();
    private static ResourceLocation hex;

    private record Flash(int entityId, Vec3d direction, long born, int lifetime, int rgb, boolean save) {}

    private record Shell(Flash flash, Vec3d center, double horizontal, double vertical, float progress, float strength) {
    }

    /** Records a flash on the entity; a null direction means an omnidirectional flash, otherwise the struck side. */
    static void spawn(EntityLivingBase entity, float hx, float hy, float hz, int rgb, boolean save, boolean omni) {
        // Passing 1F as partialTicks places the centre at the entity's latest position rather than
        // a smoothed in-between one.
        Vec3d center = center(entity, 1F);
        Vec3d delta = new Vec3d((double) hx, (double) hy, (double) hz).subtract(center);
        // Hits closer than 0.4 to the centre give no usable side, so they fall back to the
        // omnidirectional form.
        Vec3d direction = omni || delta.length() < 0.4D ? null : delta.normalize();
        // Flashes are appended, so index 0 is the oldest; once 32 are active the oldest is dropped
        // before the new one is added.
        if (ACTIVE.size() >= MAX_ACTIVE) ACTIVE.remove(0);
        ACTIVE.add(new Flash(entity.func_145782_y(), direction, Minecraft.func_71386_F(), save ? SAVE_LIFETIME : HIT_LIFETIME, rgb, save));
        if (!firstPerson(entity)) sparks(entity, center, direction, rgb, save);
    }

    static void clear() {
        ACTIVE.clear();
    }

    private static boolean firstPerson(Entity entity) {
        Minecraft mc = Minecraft.func_71410_x();
        // True only when the entity is the client's `field_71451_h` and `field_74320_O` of the
        // settings is 0. Such flashes keep their slot but are neither sparked nor drawn.
        return entity == mc.field_71451_h && mc.field_71474_y.field_74320_O == 0;
    }

    private static double horizontal(Entity entity) {
        // Horizontal radius: width 0.6 gives 0.6*0.9+0.35 = 0.89.
        return entity.field_70130_N * 0.9D + 0.35D;
    }

    private static double vertical(Entity entity) {
        // Vertical radius: height 1.8 gives about 1.12 above and below the centre.
        return entity.field_70131_O * 0.62D;
    }

    private static Vec3d center(Entity entity, float partialTicks) {
        // Adds the offset from the entity's position to its centre onto the interpolated position,
        // giving a smoothed body centre.
        return Vec3d.interpolated(entity, partialTicks).add(Vec3d.center(entity).subtract(Vec3d.pos(entity)));
    }

    /** Point on the entity-scaled ellipsoid in a unit direction given by its outward normal. */
    private static Vec3d surface(Vec3d center, Vec3d normal, double horizontal, double vertical) {
        return center.add(normal.x() * horizontal, normal.y() * vertical, normal.z() * horizontal);
    }

    private static Vec3d randomUnit() {
        Vec3d vec = new Vec3d(RNG.nextGaussian(), RNG.nextGaussian(), RNG.nextGaussian());
        // A near-zero Gaussian sample cannot be normalised, so straight up is used instead.
        return vec.length() < 1.0E-3D ? new Vec3d(0D, 1D, 0D) : vec.normalize();
    }

    /** Burst of short arcs from the impact point near the struck surface. */
    private static void sparks(EntityLivingBase entity, Vec3d center, Vec3d direction, int rgb, boolean save) {
        double horizontal = horizontal(entity);
        double vertical = vertical(entity);
        int bright = ColorMath.mixWhite(rgb, 0.45F);
        int count = save ? 10 : 6;
        for (int i = 0; i < count; i++) {
            Vec3d base = direction != null ? direction : randomUnit();
            // Crossing with a random direction yields a random tangent perpendicular to `base`.
            // Near-parallel picks are skipped, so fewer than `count` sparks can appear.
            Vec3d tangent = base.cross(randomUnit());
            if (tangent.length() < 1.0E-3D) continue;
            tangent = tangent.normalize();
            double spread = CelestweaveArcs.rand(0.35F, 0.8F);
            // `tangent.cross(base)` is a unit vector perpendicular to `base`, so `far` is `base`
            // turned by `spread` radians. For example, 0.5 gives about 29 degrees along the
            // surface.
            Vec3d far = base.scale(Math.cos(spread)).add(tangent.cross(base).scale(Math.sin(spread)));
            FxArcRenderer.spawnColored(
                surface(center, base, horizontal, vertical),
                surface(center, far, horizontal, vertical),
                6, 0.05D, 3 + RNG.nextInt(2), bright, 0.6D);
        }
    }

    @SubscribeEvent
    public static void render(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        World world = mc.field_71441_e;
        long now = Minecraft.func_71386_F();
        // Pruning runs before the world check, so flashes still expire while no world is loaded.
        // This also keeps `progress` below 1 for the survivors.
        ACTIVE.removeIf(flash -> now - flash.born >= flash.lifetime);
        if (world == null || ACTIVE.isEmpty()) return;

        List<Shell> shells = new ObjectArrayList<>();
        for (Flash flash : ACTIVE) {
            Entity found = world.func_73045_a(flash.entityId);
            // Flashes whose entity is gone, dead or in the first-person case are skipped this
            // frame but stay listed until their lifetime ends.
            if (!(found instanceof EntityLivingBase entity) || found.field_70128_L || firstPerson(entity)) continue;
            float progress = (float) (now - flash.born) / flash.lifetime;
            // By the end of its life a save shell has grown 45% larger and a hit shell 10%.
            float expansion = 1F + (flash.save ? 0.45F : 0.1F) * progress;
            // Ramps up over the first tenth, then decays as (1-p)^1.5. For example, p=0.05 gives
            // 0.46, p=0.1 gives 0.85 and p=0.5 gives 0.35, and save flashes are 1.4 times
            // brighter.
            float strength = Math.min(1F, progress * 10F) * (float) Math.pow(1F - progress, 1.5D) * (flash.save ? 1.4F : 1F);
            shells.add(new Shell(flash,
                center(entity, event.partialTicks),
                horizontal(entity) * expansion,
                vertical(entity) * expansion,
                progress, strength));
        }
        if (shells.isEmpty()) return;

        // All three passes draw the same shell list; the flat and hex passes differ only in the
        // alpha formula and the use of UVs.
        FxRenderHelper.render(() -> {
            for (Shell shell : shells) emit(shell, FxCamera.position(), false);
        });
        FxRenderHelper.renderTextured(hexTexture(), () -> {
            for (Shell shell : shells) emit(shell, FxCamera.position(), true);
        });
        FxRenderHelper.renderGlow(FxRenderHelper.Sprite.RADIAL, () -> {
            for (Shell shell : shells) impact(shell);
        });
    }

    /**
     * Emits one four-vertex quad per latitude-longitude cell, so indices reach `LATITUDES` and
     * `LONGITUDES` inclusive.
     */
    private static void emit(Shell shell, Vec3d camera, boolean hexPass) {
        for (int lat = 0; lat < LATITUDES; lat++) {
            for (int lon = 0; lon < LONGITUDES; lon++) {
                vertex(shell, lat, lon, camera, hexPass);
                vertex(shell, lat, lon + 1, camera, hexPass);
                vertex(shell, lat + 1, lon + 1, camera, hexPass);
                vertex(shell, lat + 1, lon, camera, hexPass);
            }
        }
    }

    private static void vertex(Shell shell, int lat, int lon, Vec3d camera, boolean hexPass) {
        Flash flash = shell.flash;
        float progress = shell.progress;
        double v = lat / (double) LATITUDES;
        double u = lon / (double) LONGITUDES;
        // Latitude runs from -pi/2 at the bottom pole to pi/2 at the top. At lon=24, phi is 2pi,
        // so the seam shares positions with lon=0 while u reaches 1, which keeps the texture from
        // wrapping backwards.
        double theta = (v - 0.5D) * Math.PI;
        double phi = u * Math.PI * 2D;
        double nx = Math.cos(theta) * Math.cos(phi);
        double ny = Math.sin(theta);
        double nz = Math.cos(theta) * Math.sin(phi);
        Vec3d point = shell.center.add(nx * shell.horizontal, ny * shell.vertical, nz * shell.horizontal);

        Vec3d toCamera = camera.subtract(point).normalize();
        double facing = Math.abs(nx * toCamera.x() + ny * toCamera.y() + nz * toCamera.z());
        // The unit-sphere direction stands in for the normal. Vertices seen edge-on have facing
        // near 0, so the cubed term brightens the silhouette.
        double rim = Math.pow(1D - facing, 3D) * (flash.save ? 0.6D : 0.35D);

        double spot;
        double wave;
        if (flash.direction == null) {
            spot = 0D;
            // Height on the shell from 0 at the bottom to 1 at the top. The band climbs with
            // progress, and a distance of 0.1 keeps exp(-0.5) of its peak.
            double dLat = (ny * 0.5D + 0.5D) - progress;
            wave = Math.exp(-(dLat * dLat) / 0.02D) * 0.7D + 0.12D;
        } else {
            double aligned = nx * flash.direction.x() + ny * flash.direction.y() + nz * flash.direction.z();
            // Concentrated at the struck side: an alignment of 0.9 gives about 0.43.
            spot = Math.pow(Math.max(0D, aligned), 8D);
            // The clamp guards `acos` against dot products slightly outside [-1,1] from rounding.
            double angle = Math.acos(Math.max(-1D, Math.min(1D, aligned)));
            // A ring about 0.22 rad wide travels out from the hit at 2.4 rad per lifetime. At
            // progress 1 it is about 137 degrees away, so it never reaches the far pole.
            double front = (angle - progress * 2.4D) / 0.22D;
            wave = Math.exp(-(front * front)) * 0.75D + 0.06D;
        }

        double alpha;
        if (hexPass) {
            alpha = (spot * 1.3D + wave * 1.1D + rim * 0.35D + 0.05D) * shell.strength;
        } else {
            double swirl = 0.85D + 0.15D * Math.sin(phi * 7D + theta * 5D + progress * 20F);
            alpha = ((rim * 0.8D + spot * 0.55D + wave * 0.35D) * swirl) * shell.strength;
        }
        // Pushes the colour toward white near the hit spot, and by a fixed quarter for saves.
        float heat = (float) Math.min(1D, spot * 0.7D + (flash.save ? 0.25D : 0D));
        float r = ColorMath.red(flash.rgb), g = ColorMath.green(flash.rgb), b = ColorMath.blue(flash.rgb);

        Tessellator t = Tessellator.field_78398_a;
        t.func_78369_a(r + (1F - r) * heat, g + (1F - g) * heat, b + (1F - b) * heat,
            (float) Math.min(1D, alpha));
        if (hexPass) {
            // U tiles 10 times around and V 4 times pole to pole.
            t.func_78374_a(point.x(), point.y(), point.z(), u * U_REPEAT, v * V_REPEAT);
        } else {
            FxRenderHelper.vertex(point);
        }
    }

    /** Impact flare at the struck surface: an expanding halo that fades, plus a hot white core. */
    private static void impact(Shell shell) {
        Flash flash = shell.flash;
        float window = 0.35F;
        // The flare lasts only the first 35% of the flash, with `k` falling linearly from 1 to 0.
        // Omnidirectional flashes never get one.
        float k = Math.max(0F, 1F - shell.progress / window);
        if (flash.direction == null || k <= 0F) return;
        Vec3d point = surface(shell.center, flash.direction, shell.horizontal, shell.vertical);
        int bright = ColorMath.mixWhite(flash.rgb, 0.3F);
        Tessellator t = Tessellator.field_78398_a;

        t.func_78369_a(ColorMath.red(bright), ColorMath.green(bright), ColorMath.blue(bright), 0.55F * k);
        // The halo radius grows from 0.35 to 0.7 as `k` falls.
        FxRenderHelper.glow(point, 0.35D + 0.35D * (1F - k), shell.progress * 6F);
        // A squared `k` makes the white core fade faster than the halo.
        t.func_78369_a(1F, 1F, 1F, 0.85F * k * k);
        FxRenderHelper.glow(point, 0.18D, -shell.progress * 9F);
    }

    private static ResourceLocation hexTexture() {
        // Generated and registered on first use only; later calls reuse the cached location.
        if (hex == null) {
            hex = Minecraft.func_71410_x().func_110434_K()
                .func_110578_a("gtnl_celestweave_hex", new DynamicTexture(buildHex()));
        }
        return hex;
    }

    /** White hexagonal lattice: cell borders opaque with a soft falloff, corners brighter, cell faces clear. */
    private static BufferedImage buildHex() {
        double radius = HEX_WIDTH / Math.sqrt(3D);
        double colStep = HEX_WIDTH;
        double rowStep = radius * 1.5D;
        BufferedImage image = new BufferedImage(HEX_WIDTH, HEX_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < HEX_HEIGHT; y++) {
            for (int x = 0; x < HEX_WIDTH; x++) {
                double px = x + 0.5D, py = y + 0.5D;
                double d1 = Double.MAX_VALUE, d2 = Double.MAX_VALUE, d3 = Double.MAX_VALUE;
                // Rows -1..3 and columns -1..1 include cells beyond the image edges, so edge
                // pixels find their true nearest centres and the tile wraps seamlessly.
                for (int j = -1; j <= 3; j++) {
                    double centerY = j * rowStep;
                    double offsetX = (j & 1) == 0 ? 0D : colStep / 2D;
                    for (int i = -1; i <= 1; i++) {
                        double centerX = i * colStep + offsetX;
                        double distance = Math.sqrt((px - centerX) * (px - centerX) + (py - centerY) * (py - centerY));
                        // Keeps the three smallest centre distances in order.
                        if (distance < d1) {
                            d3 = d2;
                            d2 = d1;
                            d1 = distance;
                        } else if (distance < d2) {
                            d3 = d2;
                            d2 = distance;
                        } else if (distance < d3) {
                            d3 = distance;
                        }
                    }
                }
                // `border` is 0 on a line between two cells, and `vertex` is 0 where three cells
                // meet.
                double border = d2 - d1;
                double vertex = d3 - d1;
                // A sharp 3-pixel line, a faint 14-pixel halo and a corner boost. For example,
                // border 0 saturates to alpha 255, and border 7 gives about 0.11, alpha 28.
                double value = MathUtils.clampUnit(1D - border / 3D) + 0.22D * MathUtils.clampUnit(1D - border / 14D)
                    + 0.5D * MathUtils.clampUnit(1D - vertex / 6D);
                // The lattice value becomes alpha over pure white, so tinting comes entirely from
                // the vertex colour.
                image.setRGB(x, y, (((int) (MathUtils.clampUnit(value) * 255D)) << 24) | 0x00FFFFFF);
            }
        }
        return image;
    }
}
