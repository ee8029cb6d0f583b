/*
 * Player-facing reasons a crafting calculation can fail, each mapped to a translation key.
 */
package com.evrerio.gtnl.common.crafting.quantum.core.localization;

/**
 * 玩家消息本地化键
 */
public enum PlayerMessages {

    CraftingNoPlan,
    CraftingNoNetOutput,
    CraftingTooLong,
    CraftingMissingIngredient,
    CraftingAmountOverflow,
    CraftingPlanUnbalanced,
    CraftingReplayLimit,
    CraftingRecipeStalled,
    CraftingShortageResolutionLimit;

    public String getTranslationKey() {
        // The key is built from the constant name, so CraftingTooLong gives
        // gtnl.quantum_crafting.message.CraftingTooLong, and renaming a constant changes its key.
        return "gtnl.quantum_crafting.message." + name();
    }
}
