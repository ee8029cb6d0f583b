// Stand-in for GregTech 5's ITextureBuilder: only what this mod calls.
package gregtech.api.interfaces;

public interface ITextureBuilder {

    ITextureBuilder addIcon(IIconContainer... iconContainers);

    ITextureBuilder extFacing();

    ITextureBuilder glow();

    ITexture build();
}
