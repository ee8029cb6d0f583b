package com.evrerio.gtnl.common.portalgun;

import com.gtnewhorizon.gtnhlib.util.data.ItemId;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A saved coordinate + dimension location.
 *
 * @param name          the user-visible label.
 * @param dimension     the destination dimension id.
 * @param dimensionName the dimension name at the time of saving.
 * @param x             the target x coordinate.
 * @param y             the target y coordinate.
 * @param z             the target z coordinate.
 * @param facing        the stored facing.
 * @param icon          the optional icon, may be {@code null}.
 */
public record PortalGunDestination(String name, int dimension, String dimensionName, double x, double y, double z,
    ForgeDirection facing, ItemId icon) {

    /**
     * Pitch is negative when looking up, so only pitches below -45 degrees give UP. Looking down
     * still gives a horizontal facing, and DOWN is never returned.
     */
    private static final float STEEP_PITCH = 45.0F;
    /**
     * The array is indexed by quarter-turns of yaw, with index 0 at yaw 0.
     */
    private static final ForgeDirection[] YAW_FACINGS = { ForgeDirection.SOUTH, ForgeDirection.WEST,
        ForgeDirection.NORTH, ForgeDirection.EAST };

    /**
     * A location with no icon.
     *
     * @param name          the user-visible label.
     * @param dimension     the destination dimension id.
     * @param dimensionName the dimension name at the time of saving.
     * @param x             the target x coordinate.
     * @param y             the target y coordinate.
     * @param z             the target z coordinate.
     * @param facing        the stored facing.
     */
    public PortalGunDestination(String name, int dimension, String dimensionName, double x, double y, double z,
        ForgeDirection facing) {
        this(name, dimension, dimensionName, x, y, z, facing, null);
    }

    private static final String NAME = "Name";
    private static final String DIMENSION = "Dimension";
    private static final String DIMENSION_NAME = "DimensionName";
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String Z = "Z";
    private static final String FACING = "Facing";
    private static final String ICON = "Icon";

    /**
     * Build a destination from the player's current location and facing, without an icon.
     *
     * @param player the player whose location to capture.
     * @param name   the label to store.
     */
    public static PortalGunDestination of(EntityPlayer player, String name) {
        // y is the bottom of the player's bounding box. The dimension name is captured now, so a
        // later rename is not reflected.
        return new PortalGunDestination(
            name,
            player.field_70170_p.field_73011_w.field_76574_g,
            player.field_70170_p.field_73011_w.func_80007_l(),
            player.field_70165_t,
            player.field_70121_D.field_72338_b,
            player.field_70161_v,
            facingOf(player.field_70177_z, player.field_70125_A));
    }

    /**
     * The facing for a yaw and pitch: UP when looking steeply upwards, otherwise the nearest horizontal
     * quarter-turn.
     *
     * @param yaw   the player's yaw.
     * @param pitch the player's pitch.
     * @return the resolved {@link ForgeDirection}.
     */
    public static ForgeDirection facingOf(float yaw, float pitch) {
        if (pitch < -STEEP_PITCH) return ForgeDirection.UP;
        // Adding 0.5 before flooring picks the nearest quarter-turn, and "& 3" folds negative or
        // over-360 yaws into 0..3. Yaw 0 gives SOUTH and 90 gives WEST. Yaw -90 gives floor(-0.5)
        // = -1, which becomes 3, so EAST. Yaw 135 gives NORTH.
        return YAW_FACINGS[(MathHelper.func_76128_c(yaw * 4.0 / 360.0 + 0.5) & 3)];
    }

    /**
     * Read a destination from NBT; unresolvable item icons are treated as absent and invalid facings
     * become NORTH.
     *
     * @param tag the NBT tag to read.
     */
    public static PortalGunDestination read(NBTTagCompound tag) {
        // A missing Facing reads as byte 0, which is DOWN, and out-of-range bytes give UNKNOWN.
        // facingOf never produces either, so both fall back to NORTH.
        ForgeDirection facing = ForgeDirection.getOrientation(tag.func_74771_c(FACING));
        if (facing == ForgeDirection.UNKNOWN || facing == ForgeDirection.DOWN) facing = ForgeDirection.NORTH;
        // An icon whose item no longer resolves is dropped, so a destination returned by read
        // never holds an unresolvable icon.
        ItemId icon = tag.func_150297_b(ICON, 10) ? ItemId.create(tag.func_74775_l(ICON)) : null;
        return new PortalGunDestination(
            tag.func_74779_i(NAME),
            tag.func_74762_e(DIMENSION),
            tag.func_74779_i(DIMENSION_NAME),
            tag.func_74769_h(X),
            tag.func_74769_h(Y),
            tag.func_74769_h(Z),
            facing,
            icon != null && icon.getItem() != null ? icon : null);
    }

    /**
     * Serialize this destination to NBT, including the icon when present.
     *
     * @return the written tag; suitable for feeding back into {@link #read}.
     */
    public NBTTagCompound write() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a(NAME, name);
        tag.func_74768_a(DIMENSION, dimension);
        tag.func_74778_a(DIMENSION_NAME, dimensionName);
        tag.func_74780_a(X, x);
        tag.func_74780_a(Y, y);
        tag.func_74780_a(Z, z);
        // The ordinal byte is mapped back by getOrientation in read(), so every facing except DOWN
        // survives the round trip.
        tag.func_74774_a(FACING, (byte) facing.ordinal());
        // No Icon tag is written when the icon is null, and read() then yields a null icon.
        if (icon != null) tag.func_74782_a(ICON, icon.write(new NBTTagCompound()));
        return tag;
    }

    /**
     * @param name the new label.
     * @return a copy with {@link #name} replaced.
     */
    public PortalGunDestination withName(String name) {
        // The icon is kept here, unlike edited(), which replaces it with its argument.
        return new PortalGunDestination(name, dimension, dimensionName, x, y, z, facing, icon);
    }

    /**
     * @param newName the new label.
     * @param newX    the new x coordinate.
     * @param newY    the new y coordinate.
     * @param newZ    the new z coordinate.
     * @param newIcon the new icon, may be {@code null}.
     * @return a copy with the given fields replaced; dimension and facing are retained.
     */
    public PortalGunDestination edited(String newName, double newX, double newY, double newZ, ItemId newIcon) {
        return new PortalGunDestination(
            newName,
            dimension,
            dimensionName,
            newX,
            newY,
            newZ,
            facing,
            newIcon);
    }

    /**
     * Euclidean distance to a point, ignoring the dimension.
     *
     * @param fromX the start x.
     * @param fromY the start y.
     * @param fromZ the start z.
     * @return the distance in blocks.
     */
    public double distanceTo(double fromX, double fromY, double fromZ) {
        // The dimension is ignored. For example, the distance from (0, 0, 0) to (3, 4, 0) is 5.
        double dx = x - fromX, dy = y - fromY, dz = z - fromZ;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * The stored name, or the localized unnamed placeholder when it is empty.
     */
    @SideOnly(Side.CLIENT)
    public String shownName() {
        // Names stored empty, such as those from addFavorite, show the placeholder here.
        return name.isEmpty() ? StatCollector.func_74838_a("item.gtnl.portal_gun.unnamed") : name;
    }

    /**
     * Localized line naming the place together with its position.
     */
    @SideOnly(Side.CLIENT)
    public String describe() {
        return StatCollector.func_74837_a("item.gtnl.portal_gun.place", shownName(), position());
    }

    /**
     * The dimension name, falling back to the numeric dimension id when it is empty.
     */
    public String dimensionLabel() {
        // For example, an empty name with dimension -1 shows "-1".
        return dimensionName.isEmpty() ? String.valueOf(dimension) : dimensionName;
    }

    /**
     * Localized line with the dimension label and the block coordinates.
     */
    @SideOnly(Side.CLIENT)
    public String position() {
        // Coordinates are floored, so x = -0.5 shows as -1, not 0.
        return StatCollector.func_74837_a(
            "item.gtnl.portal_gun.position",
            dimensionLabel(),
            MathHelper.func_76128_c(x),
            MathHelper.func_76128_c(y),
            MathHelper.func_76128_c(z));
    }
}
