// Stand-in for Thaumcraft 4's Config: only what this mod calls.
package thaumcraft.common.config;

public final class Config {

    // Thaumcraft's potions that are not stood in keep ids of their own, past the array's 32 slots, so no potion
    // that is registered here (the ward, the mod's effects) shares one with them.
    public static int potionVisExhaustID = 32;
    public static int potionInfVisExhaustID = 33;
    public static int potionUnHungerID = 34;
    public static int potionWarpWardID = 28;
    public static int potionDeathGazeID = 35;
    public static int potionBlurredID = 36;
    public static int potionSunScornedID = 37;
    public static int potionThaumarhiaID = 38;

    private Config() {}
}
