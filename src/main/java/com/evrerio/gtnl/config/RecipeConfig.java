/*
 * Holds the recipe switches for the recipe file, and the whole class is marked for sync. Every
 * flag except enableShowDelRecipeTitle carries @RequiresMcRestart, so changing them in game only
 * takes effect after a restart.
 */
package com.evrerio.gtnl.config;

import com.gtnewhorizon.gtnhlib.config.Config;
import com.gtnewhorizon.gtnhlib.config.Config.Comment;
import com.gtnewhorizon.gtnhlib.config.Config.DefaultBoolean;
import com.gtnewhorizon.gtnhlib.config.Config.LangKeyPattern;
import com.gtnewhorizon.gtnhlib.config.Config.RequiresMcRestart;
import com.gtnewhorizon.gtnhlib.config.Config.Sync;

@Config(modid = "sciencenotleisure", category = "recipe", configSubDirectory = "GTNotLeisure", filename = "recipe")
@LangKeyPattern(pattern = "gtnl.gui.config.%cat.%field", fullyQualified = true)
@Sync
@Comment("Recipe section")
public class RecipeConfig {

    /**
     * This is the only flag here that is off by default; the other recipe flags all default to
     * true.
     */
    @Comment("Significantly reduce the time required for crafting recipes")
    @DefaultBoolean(false)
    @RequiresMcRestart
    public static boolean enableAssemblingLineRecipesTimeChange = false;

    @Comment("Buff all chamber recipes")
    @DefaultBoolean(true)
    @RequiresMcRestart
    public static boolean enableChamberRecipesBuff = true;

    @Comment("Enable Delete Recipe")
    @DefaultBoolean(true)
    @RequiresMcRestart
    public static boolean enableDeleteRecipe = true;

    /**
     * This flag only controls the title shown on join; enableDeleteRecipe above is a separate
     * switch.
     */
    @Comment("Enable when player join world, Show Big Title")
    @DefaultBoolean(true)
    public static boolean enableShowDelRecipeTitle = true;

    @Comment("Enable Something Cheap Recipe")
    @DefaultBoolean(true)
    @RequiresMcRestart
    public static boolean enableSomethingRecipe = true;

    @Comment("Enable generated Shimmer disassembly recipes")
    @DefaultBoolean(true)
    @RequiresMcRestart
    public static boolean enableShimmerDisassemblyRecipes = true;

    /**
     * This flag only controls NEI display; enableShimmerDisassemblyRecipes above is a separate
     * switch.
     */
    @Comment("Register generated Shimmer fake recipes in NEI")
    @DefaultBoolean(true)
    @RequiresMcRestart
    public static boolean enableShimmerFakeRecipeInNEI = true;
}
