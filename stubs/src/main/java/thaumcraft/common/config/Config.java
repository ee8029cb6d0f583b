// Stand-in for Thaumcraft 4's Config: only what this mod calls.
package thaumcraft.common.config;

public final class Config {

    public static int potionVisExhaustID = 25;
    public static int potionInfVisExhaustID = 26;
    public static int potionUnHungerID = 27;
    public static int potionWarpWardID = 28;
    public static int potionDeathGazeID = 29;
    public static int potionBlurredID = 30;
    public static int potionSunScornedID = 31;
    public static int potionThaumarhiaID = 32;

    private Config() {}
}
