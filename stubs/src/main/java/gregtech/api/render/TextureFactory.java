// Stand-in for GregTech 5's TextureFactory: only what this mod calls.
package gregtech.api.render;

public class TextureFactory {
}
