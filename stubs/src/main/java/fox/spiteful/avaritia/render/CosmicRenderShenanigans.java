// Stand-in for Avaritia's CosmicRenderShenanigans: only what this mod calls.
package fox.spiteful.avaritia.render;

public class CosmicRenderShenanigans {
}
