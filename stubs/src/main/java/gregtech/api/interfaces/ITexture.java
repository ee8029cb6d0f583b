// Stand-in for GregTech 5's ITexture: only what this mod calls.
package gregtech.api.interfaces;

public interface ITexture {
}
