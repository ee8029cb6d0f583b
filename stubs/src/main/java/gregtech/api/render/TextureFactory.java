// Stand-in for GregTech 5's TextureFactory: only what this mod calls.
package gregtech.api.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gregtech.api.interfaces.IIconContainer;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.ITextureBuilder;

public final class TextureFactory {

    private TextureFactory() {}

    public static ITextureBuilder builder() {
        return new Builder();
    }

    private record IconTexture(List<IIconContainer> icons, boolean extFacing, boolean glow) implements ITexture {}

    private static final class Builder implements ITextureBuilder {

        private final List<IIconContainer> icons = new ArrayList<>();
        private boolean extFacing;
        private boolean glow;

        @Override
        public ITextureBuilder addIcon(IIconContainer... iconContainers) {
            icons.addAll(Arrays.asList(iconContainers));
            return this;
        }

        @Override
        public ITextureBuilder extFacing() {
            extFacing = true;
            return this;
        }

        @Override
        public ITextureBuilder glow() {
            glow = true;
            return this;
        }

        @Override
        public ITexture build() {
            // The built texture only holds the icons and the two flags; GregTech's builder instead
            // returns a texture that renders those icons.
            return new IconTexture(List.copyOf(icons), extFacing, glow);
        }
    }
}
