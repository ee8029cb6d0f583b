// Stand-in for Minecraft 1.7.10's TextureAtlasSprite: an icon of an atlas, by its name.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

/** Nothing is stitched: the icon spans its whole atlas. */
public class TextureAtlasSprite implements IIcon {

    private final String field_110984_i;

    protected TextureAtlasSprite(String name) {
        this.field_110984_i = name;
    }

    @Override
    public float func_94209_e() {
        return 0.0F;
    }

    @Override
    public float func_94212_f() {
        return 1.0F;
    }

    @Override
    public float func_94206_g() {
        return 0.0F;
    }

    @Override
    public float func_94210_h() {
        return 1.0F;
    }
}
