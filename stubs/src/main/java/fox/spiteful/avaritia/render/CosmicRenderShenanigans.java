// Stand-in for Avaritia's CosmicRenderShenanigans: only what this mod calls.
package fox.spiteful.avaritia.render;

public final class CosmicRenderShenanigans {

    public static float cosmicOpacity = 1.0F;
    public static boolean inventoryRender = false;

    private CosmicRenderShenanigans() {}

    public static void useShader() {}

    public static void releaseShader() {}
}
