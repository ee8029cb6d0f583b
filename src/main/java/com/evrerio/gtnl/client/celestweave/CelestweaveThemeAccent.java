package com.evrerio.gtnl.client.celestweave;

import com.cleanroommc.modularui.screen.ModularPanel;
import com.gtnllib.client.hud.HudColor;
import com.evrerio.gtnl.common.celestweave.CelestweaveCosmeticOption;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.gui.equipment.EquipmentTheme;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Feeds the celestweave chest piece's glow color to {@link EquipmentTheme} as the accent, so while
 * worn the HUD takes it as its accent color.
 */
@SideOnly(Side.CLIENT)
public class CelestweaveThemeAccent {

    /**
     * Returned colors always carry full alpha, so the 0 returned when there is no chest stays
     * distinct from every real accent.
     */
    private static final int OPAQUE = 0xFF000000;
    private static final int RGB = 0x00FFFFFF;

    private static ModularPanel editedPanel;
    private static IntSupplier editedGlow;

    public static void register() {
        EquipmentTheme.LIVE.accentFrom(CelestweaveThemeAccent::accent);
        HudColor.source(EquipmentTheme.LIVE, HUD_COLOR_LANG);
    }

    /*
     * While a panel editing the glow is open, the accent is the unsaved glow taken from it instead of
     * the worn chest piece. accent() releases it once that panel closes.
     */
    public static void editing(ModularPanel panel, IntSupplier glow) {
        editedPanel = panel;
        editedGlow = glow;
        // Refreshes the theme at once so the HUD shows the edited glow without waiting.
        EquipmentTheme.LIVE.refresh();
    }

    public static void clear() {
        editedPanel = null;
        editedGlow = null;
    }

    public static int accent() {
        // There is no close callback, so a closed panel is only released the next time the accent
        // is read.
        if (editedPanel != null && !editedPanel.isOpen()) clear();
        if (editedPanel != null) return OPAQUE | (editedGlow.getAsInt() & RGB);
        // The player is null outside a world, and the accent is then 0.
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        return accent(player == null ? null : CelestweaveData.piece(player, 1));
    }

    public static int accent(ItemStack chest) {
        if (chest == null) return 0;
        return OPAQUE | (CelestweaveData.cosmetic(chest)
            .getInt(CelestweaveCosmeticOption.GLOW_COLOR) & RGB);
    }

    /* Label key handed to HudColor together with the theme as the color source. */
    private static final String HUD_COLOR_LANG = "item.gtnl.celestweave.hud.color.glow";
}
