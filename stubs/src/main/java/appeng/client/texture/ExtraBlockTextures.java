// Stand-in for AE2's ExtraBlockTextures: only what this mod calls.
package appeng.client.texture;

import net.minecraft.util.ResourceLocation;

public enum ExtraBlockTextures {
    ;

    public static ResourceLocation GuiTexture(String string) {
        return new ResourceLocation("appliedenergistics2", "textures/" + string);
    }
}
