/*
 * Declares the mod's color palette as static ColorResource constants, each built by one shared
 * factory from a key and a hex default, and offers helpers that turn a resource into a plain
 * 24-bit RGB int. The fields initialize top to bottom when the class is first used, so the factory
 * has to exist before any constant. The sixteen-entry elevator palette is private and is reached
 * only through a count and an index lookup, and that lookup goes through the same masking helper
 * that direct callers use. No method here writes a field; callers either read a constant or pass
 * one to rgb.
 */
package com.evrerio.gtnl.utils;

import com.gtnewhorizon.gtnhlib.color.ColorResource;

/**
 * Only static members are declared, and no constructor is written, so Java supplies a default
 * public one; an instance would add nothing beyond the class itself.
 */
public class ColorUtils {

    /**
     * Every constant below is created through this one factory, so all of them share the namespace
     * string given here. It is declared first because static initializers run in text order: a
     * constant placed above it would see a null factory and fail class initialization with a
     * NullPointerException.
     */
    private static final ColorResource.Factory color = new ColorResource.Factory("sciencenotleisure");

    // region Common Text Colors

    public static final ColorResource guiTextColorGray = color.rgb("guiTextColorGray", "0x404040");
    /**
     * Each call takes the resource's key first and its default as a hex string second. Text colors
     * in this region pass six hex digits to rgb, while the regions holding translucent or opaque
     * fills pass eight digits to argb.
     */
    public static final ColorResource guiTextColorBlack = color.rgb("guiTextColorBlack", "0x000000");
    public static final ColorResource guiTextColorWhite = color.rgb("guiTextColorWhite", "0xFFFFFF");
    public static final ColorResource guiTextColorMuted = color.rgb("guiTextColorMuted", "0xB0B0B0");
    public static final ColorResource guiTextColorDisabled = color.rgb("guiTextColorDisabled", "0x707070");
    public static final ColorResource guiTextColorGold = color.rgb("guiTextColorGold", "0xFFAA00");
    public static final ColorResource guiTextColorAqua = color.rgb("guiTextColorAqua", "0x00FFFF");
    public static final ColorResource guiTextColorGreen = color.rgb("guiTextColorGreen", "0x00FF00");
    public static final ColorResource guiTextColorRed = color.rgb("guiTextColorRed", "0xFF0000");
    public static final ColorResource guiTextColorSoftYellow = color.rgb("guiTextColorSoftYellow", "0xFFFFA0");
    public static final ColorResource guiTextColorLight = color.rgb("guiTextColorLight", "0xE0E0E0");
    /**
     * searchboxText has the same default digits as guiTextColorWhite but its own key, so the two
     * are chosen by field, not by value, and one should not be swapped for the other just because
     * the hex matches.
     */
    public static final ColorResource searchboxText = color.rgb("searchboxText", "0xFFFFFF");

    // endregion

    // region Crafting Colors

    public static final ColorResource craftingTreeRequest = color.rgb("craftingTreeRequest", "0xAAAAAA");
    public static final ColorResource craftingTreeTask = color.rgb("craftingTreeTask", "0x777777");
    public static final ColorResource craftConfirmPercent25 = color.rgb("craftConfirmPercent25", "0x1C4CA6");
    public static final ColorResource craftConfirmPercent50 = color.rgb("craftConfirmPercent50", "0x1A751E");
    public static final ColorResource reshuffleStatusFailed = color.rgb("reshuffleStatusFailed", "0xCC0000");
    /**
     * This is the only argb entry in the crafting region. Its eight digits carry a leading alpha
     * byte in front of the RGB bytes, so passing it to rgb below would drop that byte.
     */
    public static final ColorResource craftingDiagnosticTerminalLine = color.argb("craftingDiagnosticTerminalLine", "0x668C8C8C");

    // endregion

    // region GUI Primitive Colors

    public static final ColorResource guiPanelBackground = color.argb("guiPanelBackground", "0x80101012");
    /**
     * Every default in this region has eight digits with a leading alpha byte, for example 0x80 on
     * the panel background and both overlays versus 0xFF on the opaque entries. rgb() masks that
     * byte away, so code that needs the translucency must not go through it.
     */
    public static final ColorResource guiPanelBorder = color.argb("guiPanelBorder", "0xFF404040");
    public static final ColorResource guiOverlayBlack = color.argb("guiOverlayBlack", "0x80000000");
    public static final ColorResource guiOverlayWhite = color.argb("guiOverlayWhite", "0x80FFFFFF");
    public static final ColorResource opaqueBlack = color.argb("opaqueBlack", "0xFF000000");
    public static final ColorResource opaqueWhite = color.argb("opaqueWhite", "0xFFFFFFFF");
    public static final ColorResource guiBarInput = color.argb("guiBarInput", "0xFF4D7BFF");
    public static final ColorResource guiBarOutput = color.argb("guiBarOutput", "0xFFFF8A1E");
    public static final ColorResource guiStructureFill = color.argb("guiStructureFill", "0xFF2E2E2E");
    public static final ColorResource guiStructureEdge = color.argb("guiStructureEdge", "0xFF707070");
    public static final ColorResource guiFrameBorder = color.argb("guiFrameBorder", "0xFFC8C8C8");
    public static final ColorResource guiButtonDisabled = color.argb("guiButtonDisabled", "0xFFA0A0A0");
    public static final ColorResource guiButtonNormal = color.argb("guiButtonNormal", "0xFFE0E0E0");
    public static final ColorResource guiButtonHover = color.argb("guiButtonHover", "0xFFFFFFA0");
    public static final ColorResource itemGhostWhite = color.argb("itemGhostWhite", "0xE6FFFFFF");

    // endregion

    // region Text Effects And Character Colors

    public static final ColorResource textEffectInfernumRed = color.rgb("textEffectInfernumRed", "0xFF4500");
    public static final ColorResource textEffectGenesisPurple = color.rgb("textEffectGenesisPurple", "0x7F51FF");
    public static final ColorResource textEffectPulsePink = color.rgb("textEffectPulsePink", "0xFF309A");
    public static final ColorResource textEffectPulseGreen = color.rgb("textEffectPulseGreen", "0x1CDE98");
    public static final ColorResource textEffectCalamityRed = color.rgb("textEffectCalamityRed", "0xF21B1B");
    public static final ColorResource textEffectNebulaPurple = color.rgb("textEffectNebulaPurple", "0x7455A9");
    public static final ColorResource textEffectNebulaCyan = color.rgb("textEffectNebulaCyan", "0x18D2F0");
    public static final ColorResource textEffectMoltenRed = color.rgb("textEffectMoltenRed", "0xBA3A16");
    public static final ColorResource textEffectMoltenOrange = color.rgb("textEffectMoltenOrange", "0xFF3B12");
    public static final ColorResource textEffectMoltenGold = color.rgb("textEffectMoltenGold", "0xFFB11A");
    public static final ColorResource textEffectPixelTeal = color.rgb("textEffectPixelTeal", "0x35E6D0");
    public static final ColorResource textEffectPixelLime = color.rgb("textEffectPixelLime", "0xE8FF96");
    public static final ColorResource textEffectFrostBlue = color.rgb("textEffectFrostBlue", "0x73CDE0");
    public static final ColorResource textEffectFrostWhite = color.rgb("textEffectFrostWhite", "0xF3FBFF");

    // endregion

    // region Stellar UI Colors

    public static final ColorResource stellarBackground = color.argb("stellarBackground", "0xFF03040C");
    /**
     * These two nebula tints have a leading byte below 0xFF, unlike stellarBackground. If getColor
     * returns the default 0x4F174D75, rgb yields only 0x174D75.
     */
    public static final ColorResource stellarNebulaBlue = color.argb("stellarNebulaBlue", "0x4F174D75");
    public static final ColorResource stellarNebulaPurple = color.argb("stellarNebulaPurple", "0x4F57368A");
    public static final ColorResource stellarAccent = color.rgb("stellarAccent", "0xFFCC44");
    public static final ColorResource stellarPositive = color.rgb("stellarPositive", "0x44FF44");
    public static final ColorResource stellarWarning = color.rgb("stellarWarning", "0xFF8844");
    public static final ColorResource stellarLocked = color.rgb("stellarLocked", "0x505050");
    public static final ColorResource stellarPanel = color.rgb("stellarPanel", "0x0C0C14");
    public static final ColorResource stellarCoreLocked = color.rgb("stellarCoreLocked", "0x282828");
    public static final ColorResource stellarCoreEdge = color.rgb("stellarCoreEdge", "0x404050");
    public static final ColorResource stellarTextMuted = color.rgb("stellarTextMuted", "0x606060");
    public static final ColorResource stellarPanelText = color.rgb("stellarPanelText", "0x9090A0");
    public static final ColorResource stellarHeader = color.rgb("stellarHeader", "0xE0E0F0");
    public static final ColorResource stellarDeepGray = color.rgb("stellarDeepGray", "0x606070");
    public static final ColorResource stellarNeutral = color.rgb("stellarNeutral", "0x888888");
    public static final ColorResource stellarBrightPositive = color.rgb("stellarBrightPositive", "0x88FF88");
    public static final ColorResource stellarDanger = color.rgb("stellarDanger", "0xFF5544");
    public static final ColorResource stellarSoftGray = color.rgb("stellarSoftGray", "0x808080");
    public static final ColorResource stellarBlueGray = color.rgb("stellarBlueGray", "0x707080");
    public static final ColorResource stellarParticleBlue = color.rgb("stellarParticleBlue", "0xB7DFFF");
    public static final ColorResource stellarParticlePurple = color.rgb("stellarParticlePurple", "0x9B8FFF");

    // endregion

    // region Workshop And Detrav UI Colors

    public static final ColorResource workshopAccentCyan = color.rgb("workshopAccentCyan", "0x55FFFF");
    public static final ColorResource workshopTextSilver = color.rgb("workshopTextSilver", "0xBBBDBD");
    public static final ColorResource workshopTextGray = color.rgb("workshopTextGray", "0x9C9C9C");

    /**
     * Detrav entries mix both forms: the first five pass eight-digit argb defaults with a leading
     * 0xFF, and the two ore colors further down pass six-digit rgb defaults.
     */
    public static final ColorResource detravPanel = color.argb("detravPanel", "0xFFC6C6C6");
    public static final ColorResource detravTextMuted = color.argb("detravTextMuted", "0xFF808080");
    public static final ColorResource detravHint = color.argb("detravHint", "0xFF5E5E5E");
    public static final ColorResource detravScrollbar = color.argb("detravScrollbar", "0xFFB0B0B0");
    public static final ColorResource detravHighlight = color.argb("detravHighlight", "0xFFFFD700");
    public static final ColorResource detravOreFill = color.rgb("detravOreFill", "0xEDD8FF");
    public static final ColorResource detravOreOutline = color.rgb("detravOreOutline", "0xC071FF");

    // endregion

    // region Status Colors

    public static final ColorResource statusOnline = color.rgb("statusOnline", "0x00FF00");
    public static final ColorResource statusWaiting = color.rgb("statusWaiting", "0x00AAFF");
    public static final ColorResource statusWarning = color.rgb("statusWarning", "0xFFAA00");
    public static final ColorResource statusError = color.rgb("statusError", "0xFF0000");

    // endregion

    // region Effects, Spores, And Research

    public static final ColorResource effectShimmering = color.rgb("effectShimmering", "0x8868C3");
    public static final ColorResource effectGhostlyShape = color.rgb("effectGhostlyShape", "0x99CCFF");
    public static final ColorResource effectPerfectPhysique = color.rgb("effectPerfectPhysique", "0xFFD700");
    public static final ColorResource effectBattle = color.rgb("effectBattle", "0x7F60B8");
    public static final ColorResource effectAwe = color.rgb("effectAwe", "0xFF00FF");

    public static final ColorResource sporeDefault = color.rgb("sporeDefault", "0x66CCFF");
    public static final ColorResource sporeOrange = color.rgb("sporeOrange", "0xFF9933");
    public static final ColorResource sporeGreen = color.rgb("sporeGreen", "0x66FF66");

    /**
     * All five branch colors use six-digit rgb defaults, so rgb() returns them in the same 24-bit
     * form as the text colors.
     */
    public static final ColorResource stellarIgnitionBranch = color.rgb("stellarIgnitionBranch", "0xFF783C");
    public static final ColorResource stellarFusionBranch = color.rgb("stellarFusionBranch", "0x50B4FF");
    public static final ColorResource stellarCollapseBranch = color.rgb("stellarCollapseBranch", "0xB450DC");
    public static final ColorResource stellarVoidBranch = color.rgb("stellarVoidBranch", "0x50FFB4");
    public static final ColorResource stellarRepeatableBranch = color.rgb("stellarRepeatableBranch", "0xDCC878");

    /**
     * prospectorScanGray is the only argb entry in this region, and its alpha byte is 0xFF.
     */
    public static final ColorResource prospectorScanGray = color.argb("prospectorScanGray", "0xFF7D7D7D");
    public static final ColorResource recipeOverlayYellow = color.rgb("recipeOverlayYellow", "0xFDD835");
    public static final ColorResource particleOrange = color.rgb("particleOrange", "0xFF6600");

    /**
     * Order is significant, because enderElevatorColor maps an index straight to the element at
     * that position: inserting, removing or reordering entries shifts every index after the
     * change. The array holds sixteen entries, so valid indices are 0 to 15. It is private, so
     * callers cannot replace its elements and reach it only through the two methods at the bottom.
     */
    private static final ColorResource[] ENDER_ELEVATOR_COLORS = {
        color.rgb("enderElevatorWhite", "0xFFFFFF"),
        color.rgb("enderElevatorOrange", "0xD87F33"),
        color.rgb("enderElevatorMagenta", "0xB24CA5"),
        color.rgb("enderElevatorLightBlue", "0x6699D8"),
        color.rgb("enderElevatorYellow", "0xE5E533"),
        color.rgb("enderElevatorLime", "0x7FCC19"),
        color.rgb("enderElevatorPink", "0xF27FA5"),
        color.rgb("enderElevatorGray", "0x4C4C4C"),
        color.rgb("enderElevatorLightGray", "0x999999"),
        color.rgb("enderElevatorCyan", "0x4C7F99"),
        color.rgb("enderElevatorPurple", "0x7F3FB2"),
        color.rgb("enderElevatorBlue", "0x334CB2"),
        color.rgb("enderElevatorBrown", "0x664C33"),
        color.rgb("enderElevatorGreen", "0x667F33"),
        color.rgb("enderElevatorRed", "0x993333"),
        color.rgb("enderElevatorBlack", "0x191919")
    };

    // endregion

    public static int rgb(ColorResource resource) {
        // Clears the top eight bits of whatever getColor returns, so the result always lies in 0
        // to 0xFFFFFF and is never negative, even when the alpha byte is set. A value of
        // 0x80101012 gives 0x101012, and 0xFFFFFFFF gives 0xFFFFFF. A null resource throws
        // NullPointerException at this call.
        return resource.getColor() & 0x00FFFFFF;
    }

    /**
     * Returns the length of the private palette, which is sixteen, so callers can loop from 0 to
     * this value minus one without ever touching the array.
     */
    public static int enderElevatorColorCount() {
        return ENDER_ELEVATOR_COLORS.length;
    }

    /**
     * Reads the palette entry at index and passes it through rgb, so the result is always a 24-bit
     * value; for example, index 1 returns the masked color of the enderElevatorOrange entry. An
     * index below 0, or at least enderElevatorColorCount(), throws ArrayIndexOutOfBoundsException
     * from the array access itself.
     */
    public static int enderElevatorColor(int index) {
        return rgb(ENDER_ELEVATOR_COLORS[index]);
    }

}
