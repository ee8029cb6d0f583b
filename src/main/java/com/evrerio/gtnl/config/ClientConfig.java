/*
 * Holds the client-side visual settings for the railgun, the Celestweave armor and the portal gun
 * as public static fields, which GTNHLib's config system binds to the client config file of the
 * sciencenotleisure mod. Each field carries tooltip text, a language key, a default and, for
 * numbers, an allowed range. The field initializer repeats the default, so the value is usable
 * before the file is read. Other code reads and writes these fields directly as shared static
 * state. No getter or check sits between the file and the readers.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.evrerio.gtnl.utils.enums.PortalGunPortalEffect;

/**
 * The modid, subdirectory and filename together pick the file these values are stored in, so
 * renaming any of them leaves earlier saved values behind in the old file. Every field below also
 * names its language key explicitly, in snake case under gtnl.gui.config.client.
 */
@Config(modid = "sciencenotleisure", category = "client", configSubDirectory = "GTNotLeisure", filename = "client")
@Config.LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Config.Comment("Client section")
public class ClientConfig {

    /**
     * Each boolean toggle keeps its DefaultBoolean and its initializer equal, so a missing file
     * entry and an unloaded field both give the same value.
     */
    @Config.Comment("Camera and weapon shake caused by charging and firing the electromagnetic railgun")
    @Config.LangKey("gtnl.gui.config.client.enable_railgun_shake")
    @Config.DefaultBoolean(true)
    public static boolean enableRailgunShake = true;

    @Config.Comment("Soft glow and charge orb effects of the electromagnetic railgun")
    @Config.LangKey("gtnl.gui.config.client.enable_railgun_bloom")
    @Config.DefaultBoolean(true)
    public static boolean enableRailgunBloom = true;

    @Config.Comment("GLSL shaders for the railgun beam, charge orb and charge overlay")
    @Config.LangKey("gtnl.gui.config.client.enable_railgun_shaders")
    @Config.DefaultBoolean(true)
    public static boolean enableRailgunShaders = true;

    @Config.Comment("Show beams, charge orbs, arcs and impact effects of other players' railguns")
    @Config.LangKey("gtnl.gui.config.client.enable_railgun_show_others_fx")
    @Config.DefaultBoolean(true)
    public static boolean enableRailgunShowOthersFx = true;

    /**
     * The default sits at the upper bound of the range, so this setting can only shorten the
     * drawing radius from where it starts.
     */
    @Config.Comment("Railgun effects of other players are not drawn beyond this distance in blocks")
    @Config.LangKey("gtnl.gui.config.client.railgun_fx_distance")
    @Config.DefaultInt(256)
    @Config.RangeInt(min = 0, max = 256)
    public static int railgunFxDistance = 256;

    /**
     * The range bounds the value to exactly the three levels named in the comment, so a file value
     * outside 0 to 2 cannot act as an extra level.
     */
    @Config.Comment("Celestweave armor effect level: 0 off, 1 event effects only, 2 all effects")
    @Config.LangKey("gtnl.gui.config.client.celestweave_fx_level")
    @Config.DefaultInt(2)
    @Config.RangeInt(min = 0, max = 2)
    public static int celestweaveFxLevel = 2;

    /**
     * Works alongside the total cap below: at the defaults, 128 / 16 = 8 wearers at the per-wearer
     * cap reach the total.
     */
    @Config.Comment("Maximum number of Celestweave arcs shown for one wearer")
    @Config.LangKey("gtnl.gui.config.client.celestweave_max_arcs_per_player")
    @Config.DefaultInt(16)
    @Config.RangeInt(min = 0, max = 64)
    public static int celestweaveMaxArcsPerPlayer = 16;

    @Config.Comment("Maximum number of Celestweave arcs shown in total")
    @Config.LangKey("gtnl.gui.config.client.celestweave_max_arcs_total")
    @Config.DefaultInt(128)
    @Config.RangeInt(min = 0, max = 1024)
    public static int celestweaveMaxArcsTotal = 128;

    @Config.Comment("Show arcs and event effects of other players' Celestweave armor")
    @Config.LangKey("gtnl.gui.config.client.enable_celestweave_show_others_fx")
    @Config.DefaultBoolean(true)
    public static boolean enableCelestweaveShowOthersFx = true;

    /**
     * This distance and the detail distance below share the 0 to 256 range but are set
     * independently; nothing here keeps one below the other.
     */
    @Config.Comment("Celestweave arcs are not drawn beyond this distance in blocks")
    @Config.LangKey("gtnl.gui.config.client.celestweave_fx_distance")
    @Config.DefaultInt(32)
    @Config.RangeInt(min = 0, max = 256)
    public static int celestweaveFxDistance = 32;

    @Config.Comment("Beyond this distance in blocks only the main body of Celestweave armor is drawn")
    @Config.LangKey("gtnl.gui.config.client.celestweave_detail_distance")
    @Config.DefaultInt(24)
    @Config.RangeInt(min = 0, max = 256)
    public static int celestweaveDetailDistance = 24;

    /**
     * Off by default, unlike the other Celestweave toggles, and it covers only your own idle arcs
     * in first person view.
     */
    @Config.Comment("Process your own idle Celestweave arcs in first person view")
    @Config.LangKey("gtnl.gui.config.client.enable_celestweave_first_person_fx")
    @Config.DefaultBoolean(false)
    public static boolean enableCelestweaveFirstPersonFx = false;

    @Config.Comment("Draw the Celestweave chestplate arm over your empty first person hand")
    @Config.LangKey("gtnl.gui.config.client.enable_celestweave_first_person_arm")
    @Config.DefaultBoolean(true)
    public static boolean enableCelestweaveFirstPersonArm = true;

    @Config.Comment(
        "Tint the equipment screens and the HUD editor guides with the glow color of the Celestweave chestplate you wear or are editing; when off they use the colors of the chosen theme")
    @Config.LangKey("gtnl.gui.config.client.enable_equipment_theme_glow_color")
    @Config.DefaultBoolean(true)
    public static boolean enableEquipmentThemeGlowColor = true;

    /**
     * The DefaultEnum string and the initializer must name the same PortalGunPortalEffect
     * constant, so renaming that constant means updating both.
     */
    @Config.Comment(
        "Look of portal gun portals on this client, also switchable from the portal gun wheel. PIXEL_SWIRL: pixel art green swirl; ELECTRIC_DOOR: door with an electric frame and a starry inside; FLUID_VORTEX: oval opened by a swirl of portal fluid; GOLDEN_SWIRL: pixel art golden swirl")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_portal_effect")
    @Config.DefaultEnum("PIXEL_SWIRL")
    public static PortalGunPortalEffect portalGunPortalEffect = PortalGunPortalEffect.PIXEL_SWIRL;

    /**
     * Width and spray describe the same dots at the moment they appear: width is where they start,
     * in blocks, and spray is their sideways speed, in blocks per tick.
     */
    @Config.Comment("How far portal gun trail dots spread from the flight line when they appear, in blocks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_width")
    @Config.DefaultDouble(0.03D)
    @Config.RangeDouble(min = 0, max = 0.1D)
    public static double portalGunTrailWidth = 0.03D;

    @Config.Comment("How fast portal gun trail dots drift sideways away from the flight line when they appear, in blocks per tick")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_spray")
    @Config.DefaultDouble(0.0125D)
    @Config.RangeDouble(min = 0, max = 0.06D)
    public static double portalGunTrailSpray = 0.0125D;

    /**
     * The lower bound is above 0, so trail dots always get some fall speed once their float time
     * is over.
     */
    @Config.Comment("How fast portal gun trail dots fall, in blocks per tick squared")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_gravity")
    @Config.DefaultDouble(0.02D)
    @Config.RangeDouble(min = 0.005D, max = 0.04D)
    public static double portalGunTrailGravity = 0.02D;

    @Config.Comment("Average radius of a portal gun trail dot, in blocks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_dot_size")
    @Config.DefaultDouble(0.028D)
    @Config.RangeDouble(min = 0.01D, max = 0.08D)
    public static double portalGunTrailDotSize = 0.028D;

    @Config.Comment("Portal gun trail dots dropped at each spot along the flight")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_count")
    @Config.DefaultInt(1)
    @Config.RangeInt(min = 1, max = 4)
    public static int portalGunTrailCount = 1;

    /**
     * Density and count multiply: with the defaults of 12 spots per block and 1 dot per spot, a
     * 10-block flight drops 10 × 12 × 1 = 120 dots, and at the maxima of 60 and 4 the same flight
     * drops 2400.
     */
    @Config.Comment("Spots per block along the flight where portal gun trail dots are dropped")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_density")
    @Config.DefaultInt(12)
    @Config.RangeInt(min = 5, max = 60)
    public static int portalGunTrailDensity = 12;

    /**
     * The float time grows with distance from the gun: at the default 1.5, a dot dropped 8 blocks
     * out floats 8 × 1.5 = 12 ticks, and 0 gives every dot 0 ticks of floating.
     */
    @Config.Comment("How long portal gun trail dots float before they fall, in ticks for every block away from the gun")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_fall_delay")
    @Config.DefaultDouble(1.5D)
    @Config.RangeDouble(min = 0, max = 4D)
    public static double portalGunTrailFallDelay = 1.5D;

    /**
     * Works with the fade time below: at the defaults, dots within 2 blocks of the landing spot
     * fade over 4 ticks, and 0 turns the cut off entirely.
     */
    @Config.Comment("Trail dots this close to where the portal gun shot lands fade out quickly, in blocks; 0 keeps them all")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_cut_range")
    @Config.DefaultDouble(2D)
    @Config.RangeDouble(min = 0, max = 32D)
    public static double portalGunTrailCutRange = 2D;

    /**
     * The lower bound is 1 tick, so the fade can be made short but never 0.
     */
    @Config.Comment("How long trail dots near where the shot lands take to fade out, in ticks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_trail_cut_ticks")
    @Config.DefaultDouble(4D)
    @Config.RangeDouble(min = 1, max = 20D)
    public static double portalGunTrailCutTicks = 4D;

    @Config.Comment("Puffs of light at the portal gun muzzle when it fires")
    @Config.LangKey("gtnl.gui.config.client.enable_portal_gun_puffs")
    @Config.DefaultBoolean(true)
    public static boolean enablePortalGunPuffs = true;

    @Config.Comment("Pixel rings around the portal gun shot while it flies")
    @Config.LangKey("gtnl.gui.config.client.enable_portal_gun_rings")
    @Config.DefaultBoolean(true)
    public static boolean enablePortalGunRings = true;

    /**
     * This toggle covers both the flash and the splash dots; the count below sets how many dots it
     * throws, and 0 is allowed.
     */
    @Config.Comment("A flash and dots splashing up where the portal gun shot lands")
    @Config.LangKey("gtnl.gui.config.client.enable_portal_gun_sparks")
    @Config.DefaultBoolean(true)
    public static boolean enablePortalGunSparks = true;

    @Config.Comment("Dots splashing up where the portal gun shot lands")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_spark_count")
    @Config.DefaultInt(36)
    @Config.RangeInt(min = 0, max = 80)
    public static int portalGunSparkCount = 36;

    /**
     * Pitch, yaw and forward offset all allow negative values, so the held gun can also be tipped,
     * turned or pulled the opposite way from the defaults.
     */
    @Config.Comment("How far the held portal gun tips its top toward your eye in first person, in degrees")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_held_pitch")
    @Config.DefaultDouble(15D)
    @Config.RangeDouble(min = -30D, max = 45D)
    public static double portalGunHeldPitch = 15D;

    @Config.Comment("How far the held portal gun turns sideways in first person, in degrees")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_held_yaw")
    @Config.DefaultDouble(15D)
    @Config.RangeDouble(min = -45D, max = 45D)
    public static double portalGunHeldYaw = 15D;

    @Config.Comment("How far the held portal gun is pushed forward in first person, in blocks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_held_forward")
    @Config.DefaultDouble(0.15D)
    @Config.RangeDouble(min = -0.3D, max = 0.5D)
    public static double portalGunHeldForward = 0.15D;

    @Config.Comment("Show the trail, rings, puffs and sparks of portal guns fired by other players")
    @Config.LangKey("gtnl.gui.config.client.enable_portal_gun_show_others_fx")
    @Config.DefaultBoolean(true)
    public static boolean enablePortalGunShowOthersFx = true;

    /**
     * Spread, spray and jet act on each opening dot as it appears: spread is its starting distance
     * from the edge, spray its outward drift along the portal, and jet its speed out of the
     * portal.
     */
    @Config.Comment("How far portal opening dots start from the edge of the portal, in blocks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_spread")
    @Config.DefaultDouble(0.05D)
    @Config.RangeDouble(min = 0, max = 0.1D)
    public static double portalGunOpenSpread = 0.05D;

    @Config.Comment("How fast portal opening dots drift outward along the portal, in blocks per tick")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_spray")
    @Config.DefaultDouble(0.005D)
    @Config.RangeDouble(min = 0, max = 0.06D)
    public static double portalGunOpenSpray = 0.005D;

    @Config.Comment("How fast portal opening dots shoot out of the portal, in blocks per tick")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_jet")
    @Config.DefaultDouble(0.17D)
    @Config.RangeDouble(min = 0, max = 0.4D)
    public static double portalGunOpenJet = 0.17D;

    /**
     * The dot's speed is multiplied by this factor every tick: at 0.96, after 10 ticks a dot
     * launched at the default jet of 0.17 keeps 0.96^10 ≈ 0.665 of its speed, about 0.113 blocks
     * per tick. The range of 0.7 to 0.99 never allows full stopping or no slowing at all.
     */
    @Config.Comment("How much speed portal opening dots keep every tick")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_drag")
    @Config.DefaultDouble(0.96D)
    @Config.RangeDouble(min = 0.7D, max = 0.99D)
    public static double portalGunOpenDrag = 0.96D;

    /**
     * This is the only physics setting here whose range reaches below 0, which matches the
     * comment's case of 0 or less making dots float.
     */
    @Config.Comment("Gravity on portal opening dots, in blocks per tick squared; 0 or less makes them float")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_gravity")
    @Config.DefaultDouble(0.021D)
    @Config.RangeDouble(min = -0.01D, max = 0.04D)
    public static double portalGunOpenGravity = 0.021D;

    @Config.Comment("Average radius of portal opening dots, in blocks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_dot_size")
    @Config.DefaultDouble(0.025D)
    @Config.RangeDouble(min = 0.01D, max = 0.08D)
    public static double portalGunOpenDotSize = 0.025D;

    /**
     * The default of 0 means opening dots start moving at once.
     */
    @Config.Comment("How long portal opening dots wait before they move, in ticks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_hover")
    @Config.DefaultDouble(0D)
    @Config.RangeDouble(min = 0, max = 20D)
    public static double portalGunOpenHover = 0D;

    @Config.Comment("Dots thrown at each spot when a portal opens")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_count")
    @Config.DefaultInt(1)
    @Config.RangeInt(min = 1, max = 4)
    public static int portalGunOpenCount = 1;

    /**
     * Like the trail settings, density and count multiply: at the defaults, 6 spots per block of
     * edge with 1 dot each gives 6 dots per block of edge. The whole-face toggle below widens the
     * area that throws dots.
     */
    @Config.Comment("Spots per block of portal edge that throw dots when a portal opens")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_density")
    @Config.DefaultInt(6)
    @Config.RangeInt(min = 2, max = 40)
    public static int portalGunOpenDensity = 6;

    @Config.Comment("Throw portal opening dots from the whole portal instead of only its edge")
    @Config.LangKey("gtnl.gui.config.client.enable_portal_gun_open_whole_face")
    @Config.DefaultBoolean(false)
    public static boolean enablePortalGunOpenWholeFace = false;

    /**
     * Rate and duration combine: at the defaults, 2 arcs per tick over 11.5 ticks gives about 23
     * arcs per opening, and a rate of 0 gives none.
     */
    @Config.Comment("Arcs per tick while a portal opens")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_arc_rate")
    @Config.DefaultDouble(2D)
    @Config.RangeDouble(min = 0, max = 8D)
    public static double portalGunOpenArcRate = 2D;

    @Config.Comment("How long arcs crackle when a portal opens, in ticks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_arc_ticks")
    @Config.DefaultDouble(11.5D)
    @Config.RangeDouble(min = 2, max = 20D)
    public static double portalGunOpenArcTicks = 11.5D;

    /**
     * This is a probability, so the range is held to 0 (never forks) to 1 (always forks).
     */
    @Config.Comment("Chance that a portal arc has a small fork, from 0 to 1")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_arc_fork_chance")
    @Config.DefaultDouble(0.75D)
    @Config.RangeDouble(min = 0, max = 1D)
    public static double portalGunArcForkChance = 0.75D;

    @Config.Comment("How hard opening arcs bend: long straight runs with sharp corners, 0 is a straight line")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_arc_bend")
    @Config.DefaultDouble(0.8D)
    @Config.RangeDouble(min = 0, max = 1.5D)
    public static double portalGunOpenArcBend = 0.8D;

    @Config.Comment("How far opening arcs peak out of the portal, as a share of their length, 0 keeps them flat")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_open_arc_rise")
    @Config.DefaultDouble(0.6D)
    @Config.RangeDouble(min = 0, max = 1.5D)
    public static double portalGunOpenArcRise = 0.6D;

    @Config.Comment("How long a portal arc stays before it jumps somewhere else, in ticks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_arc_hop")
    @Config.DefaultDouble(1.5D)
    @Config.RangeDouble(min = 0.5D, max = 3D)
    public static double portalGunArcHop = 1.5D;

    @Config.Comment("Width of the white core of portal arcs, in blocks")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_arc_width")
    @Config.DefaultDouble(0.006D)
    @Config.RangeDouble(min = 0.002D, max = 0.04D)
    public static double portalGunArcWidth = 0.006D;

    /**
     * Unlike the opening arc rate, which counts per tick, this rate and the center rate below
     * count per second. At 20 ticks per second, the default of 3 runs is 0.15 per tick.
     */
    @Config.Comment("Arc runs per second along the inner ring of an open portal")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_ring_arc_rate")
    @Config.DefaultDouble(3.0D)
    @Config.RangeDouble(min = 0, max = 10D)
    public static double portalGunRingArcRate = 3.0D;

    @Config.Comment("Arc bursts per second near the middle of an open portal")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_center_arc_rate")
    @Config.DefaultDouble(0.5D)
    @Config.RangeDouble(min = 0, max = 10D)
    public static double portalGunCenterArcRate = 0.5D;

    /**
     * At 0 the portal keeps still, and the bound of 0.3 caps how far it may squash or stretch.
     */
    @Config.Comment("How much a portal squashes, stretches and rocks when something passes through it; 0 keeps it still")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_pass_jelly")
    @Config.DefaultDouble(0.12D)
    @Config.RangeDouble(min = 0, max = 0.3D)
    public static double portalGunPassJelly = 0.12D;

    @Config.Comment("Dots thrown from a portal when something passes through it")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_pass_dot_count")
    @Config.DefaultInt(24)
    @Config.RangeInt(min = 0, max = 60)
    public static int portalGunPassDotCount = 24;

    /**
     * Per its comment, this swell does not apply to the electric door, which plays its opening
     * backwards instead of shrinking.
     */
    @Config.Comment(
        "How much a closing portal swells before it shrinks away; 0 shrinks it at once. The electric door plays its opening backwards instead")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_close_pop")
    @Config.DefaultDouble(0.2D)
    @Config.RangeDouble(min = 0, max = 0.5D)
    public static double portalGunClosePop = 0.2D;

    /**
     * The closing time must stay within 4 to 14 ticks. The comment notes that the electric door
     * plays its opening backwards rather than shrinking.
     */
    @Config.Comment("How long a closing portal takes to shrink away, in ticks; the electric door always plays its opening backwards")
    @Config.LangKey("gtnl.gui.config.client.portal_gun_close_ticks")
    @Config.DefaultInt(9)
    @Config.RangeInt(min = 4, max = 14)
    public static int portalGunCloseTicks = 9;
}
