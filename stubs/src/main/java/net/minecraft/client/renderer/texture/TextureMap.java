// Stand-in for Minecraft 1.7.10's TextureMap: the items' atlas, whose icons the items register by name when it loads.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

/** No image is read or stitched. */
public class TextureMap implements IIconRegister {

    public static final ResourceLocation field_110576_c = new ResourceLocation("textures/atlas/items.png");

    private final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<>();

    /** Every registered item registers its icons here. */
    public void func_110573_f() {
        for (String name : Item.field_150901_e.func_148742_b()) ((Item) Item.field_150901_e.func_82594_a(name)).func_94581_a(this);
    }

    @Override
    public IIcon func_94245_a(String name) {
        return field_110574_e.computeIfAbsent(name, TextureAtlasSprite::new);
    }
}
