// Stand-in for AE2's PinSectionOrder: only what this mod calls.
package appeng.api.config;

public enum PinSectionOrder {
    CRAFTING_FIRST, PLAYER_FIRST
}
