// Stand-in for Avaritia's IHaloRenderItem: only what this mod calls.
package fox.spiteful.avaritia.render;

public interface IHaloRenderItem {
}
