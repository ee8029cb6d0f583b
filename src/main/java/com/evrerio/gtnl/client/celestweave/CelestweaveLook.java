/*
 * Builds a drawing snapshot of an entity's suit: which of the four pieces are worn, their charge,
 * the tier, the cosmetic glow colour, the visible modules, the backpack colour and the flight
 * state. compute() gathers all of it from CelestweaveData and CelestweaveEnergy in one pass.
 * sameStacks() lets a caller keep a snapshot while the worn stacks stay the same. The query
 * methods only read stored fields. Piece 1 is the main piece for cosmetic and backpack and is
 * preferred for tier.
 */
package com.evrerio.gtnl.client.celestweave;

import com.gtnllib.utils.ColorMath;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmetic;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmeticOption;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

@SideOnly(Side.CLIENT)
public class CelestweaveLook {

    /** No backpack shown. */
    public static final int PACK_NONE = -2;
    /** The {@code Infinity} pack, drawn as a rainbow. */
    public static final int PACK_RAINBOW = -1;

    /** Order in which worn pieces are checked to own the arc. */
    private static final int[] ARC_PRIORITY = { 1, 3, 2, 0 };

    /** Portable chest flavours and their dye colours. Infinity is the rainbow case. */
    // spotless:off
    private static final Object[][] PACK_COLORS = {
        {GTNLItemList.PortableCopperChest, 0xC87533}, {GTNLItemList.PortableIronChest, 0xD8D8D8},
        {GTNLItemList.PortableSilverChest, 0xC8D2E1}, {GTNLItemList.PortableSteelChest, 0x82878F},
        {GTNLItemList.PortableGoldenChest, 0xF2C94C}, {GTNLItemList.PortableDiamondChest, 0x5EE0E0},
        {GTNLItemList.PortableCrystalChest, 0xBEF0FF}, {GTNLItemList.PortableObsidianChest, 0x6E4CAA},
        {GTNLItemList.PortableNetheriteChest, 0x786060}, {GTNLItemList.PortableDarkSteelChest, 0x464650}
    };
    // spotless:on

    public final ItemStack[] worn = new ItemStack[4];

    /**
     * tier and fraction come from a single source piece, while fractions holds each piece's own
     * charge and stays 0 for empty slots.
     */
    public int tier;
    public float fraction;
    public final float[] fractions = new float[4];

    public CelestweaveCosmetic cosmetic = CelestweaveCosmetic.DEFAULT;
    public int glowColor = 0xFF3D9A;

    private final Set<CelestweaveModule> visible = EnumSet.noneOf(CelestweaveModule.class);

    /** Whether the legs piece carries the flight module. */
    public boolean flightInstalled;
    public boolean flightActive;

    /** A packed RGB, {@link #PACK_RAINBOW}, or {@link #PACK_NONE}. */
    public int packColor = PACK_NONE;

    /**
     * Compares references, not contents, so a new stack instance in any slot, even an identical
     * one, returns false and calls for a fresh compute().
     */
    public static boolean sameStacks(CelestweaveLook look, EntityLivingBase entity) {
        for (int piece = 0; piece < 4; piece++) if (look.worn[piece] != CelestweaveData.piece(entity, piece)) return false;
        return true;
    }

    public static CelestweaveLook compute(EntityLivingBase entity) {
        CelestweaveLook look = new CelestweaveLook();
        for (int piece = 0; piece < 4; piece++) {
            look.worn[piece] = CelestweaveData.piece(entity, piece);
            if (look.worn[piece] != null) look.fractions[piece] = (float) CelestweaveEnergy.fraction(look.worn[piece]);
        }

        ItemStack source = look.worn[1];
        // source is only replaced while still null, so the first worn of 0, 2, 3 wins after piece
        // 1; with only pieces 2 and 3 worn, piece 2 supplies tier and fraction.
        for (int piece : new int[] { 0, 2, 3 }) if (source == null) source = look.worn[piece];
        if (source != null) {
            look.tier = CelestweaveData.energyTier(source);
            look.fraction = (float) CelestweaveEnergy.fraction(source);
        }

        // Without piece 1 the cosmetic stays DEFAULT and glowColor keeps 0xFF3D9A.
        if (look.worn[1] != null) {
            look.cosmetic = CelestweaveData.cosmetic(look.worn[1]);
            look.glowColor = look.cosmetic.getInt(CelestweaveCosmeticOption.GLOW_COLOR);
        }

        for (int piece = 0; piece < 4; piece++) {
            ItemStack stack = look.worn[piece];
            if (stack == null) continue;
            for (CelestweaveModule module : CelestweaveData.installed(stack)) {
                if (!CelestweaveData.shown(stack, module)) continue;
                // An item-holding module with nothing held is left out even when marked shown.
                if (module.holdsItem && CelestweaveData.held(stack, module) == null) continue;
                look.visible.add(module);
            }
        }

        // packColor stays PACK_NONE unless the backpack module ended up visible.
        if (look.visible(CelestweaveModule.BACKPACK))
            look.packColor = packColor(CelestweaveData.held(look.worn[1], CelestweaveModule.BACKPACK));

        ItemStack legs = look.worn[2];
        if (legs != null) {
            look.flightInstalled = CelestweaveData.installed(legs).contains(CelestweaveModule.FLIGHT);
            look.flightActive = CelestweaveData.active(legs, CelestweaveModule.FLIGHT);
        }
        return look;
    }

    public boolean visible(CelestweaveModule module) {
        return visible.contains(module);
    }

    /** The dye colour of a held pack stack, or {@link #PACK_RAINBOW} for the Infinity pack. */
    private static int packColor(ItemStack held) {
        // A missing or unmatched stack falls back to 0xD8D8D8. Infinity is tested before the
        // table, and entries whose item has not been set are skipped.
        if (held == null) return 0xD8D8D8;
        if (GTNLItemList.PortableInfinityChest.hasBeenSet()
            && GTNLItemList.PortableInfinityChest.isStackEqual(held, false, true))
            return PACK_RAINBOW;
        for (Object[] entry : PACK_COLORS) {
            GTNLItemList item = (GTNLItemList) entry[0];
            if (item.hasBeenSet() && item.isStackEqual(held, false, true)) return (Integer) entry[1];
        }
        return 0xD8D8D8;
    }

    public boolean wears(int piece) {
        return worn[piece] != null;
    }

    /**
     * An empty slot has fraction 0, so it never glows; a worn piece glows only with charge above
     * zero.
     */
    public boolean glowOn(int piece) {
        return fractions[piece] > 0.0F;
    }

    /** The highest-priority worn armour piece, or {@code -1} when nothing is worn. */
    public int arcOwner() {
        // ARC_PRIORITY order means wearing only pieces 0 and 2 gives owner 2.
        for (int piece : ARC_PRIORITY) if (worn[piece] != null) return piece;
        return -1;
    }

    public int idleWant(boolean storm) {
        // A negative IDLE_ARCS setting picks by tier, clamped to 0..3 and mapped to 0, 1, 2 or 4
        // arcs; tier 5 gives 4, doubled to 8 in a storm. A value of 0 or more is used as is.
        int base = cosmetic.getInt(CelestweaveCosmeticOption.IDLE_ARCS) < 0
            ? new int[] { 0, 1, 2, 4 }[Math.max(0, Math.min(3, tier))]
            : cosmetic.getInt(CelestweaveCosmeticOption.IDLE_ARCS);
        return base * (storm ? 2 : 1);
    }

    /** The glow colour adjusted for the tier. */
    public int tierColor() {
        // Tier 0 scales the glow colour by 0.45 and tier 1 mixes it 35% toward white; any other
        // tier, including 2 and above, uses it unchanged.
        switch (tier) {
            case 0:
                return ColorMath.scale(glowColor, 0.45f);
            case 1:
                return ColorMath.mixWhite(glowColor, 0.35f);
            default:
                return glowColor;
        }
    }
}
