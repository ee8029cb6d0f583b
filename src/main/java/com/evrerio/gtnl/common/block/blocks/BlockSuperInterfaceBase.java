/*
 * Extends the AE2 interface block with client-side icons for an alternate face and an alternate
 * arrow. Each icon exists in an uncoloured form and in one form per valid AE colour. All icons are
 * registered together in the icon-registration hook and later looked up by render id and colour,
 * so getRenderTexture relies on registration having run first.
 */
package com.evrerio.gtnl.common.block.blocks;

import appeng.api.util.AEColor;
import appeng.block.misc.BlockInterface;
import appeng.client.render.blocks.RenderBlockInterface;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.util.IIcon;

public abstract class BlockSuperInterfaceBase extends BlockInterface {

    @SideOnly(Side.CLIENT)
    public IIcon iconAlternate;
    @SideOnly(Side.CLIENT)
    public IIcon iconAlternateArrow;

    @SideOnly(Side.CLIENT)
    public IIcon[][] coloredAlternateTextures;

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register) {
        super.func_149651_a(register);
        String texture = func_149641_N();
        this.iconAlternate = register.func_94245_a(texture + "_alternate");
        this.iconAlternateArrow = register.func_94245_a(texture + "_alternate_arrow");

        // Row 0 holds the alternate icons and row 1 the arrow icons. Columns are indexed by colour
        // ordinal and sized for every colour value, but only slots for VALID_COLORS are filled
        // below.
        this.coloredAlternateTextures = new IIcon[2][AEColor.VALUES.length];
        // Putting interface/ after the namespace colon places the coloured icons in that
        // subfolder, so mod:foo yields mod:interface/foo_alternate_ followed by the colour name.
        String coloredTexture = texture.replace(":", ":interface/");
        for (AEColor color : AEColor.VALID_COLORS) {
            this.coloredAlternateTextures[0][color.ordinal()] = register
                .func_94245_a(coloredTexture + "_alternate_" + color.name());
            this.coloredAlternateTextures[1][color.ordinal()] = register
                .func_94245_a(coloredTexture + "_alternate_arrow_" + color.name());
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon getRenderTexture(int id, AEColor color) {
        // Ids other than 0 and 1 fall back to the parent's textures.
        if (id < 0 || id > 1) {
            return super.getRenderTexture(id, color);
        }
        // Transparent uses the uncoloured icons, and any other colour picks its column by ordinal.
        if (color != AEColor.Transparent) {
            return this.coloredAlternateTextures[id][color.ordinal()];
        }
        return id == 0 ? this.iconAlternate : this.iconAlternateArrow;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public RenderBlockInterface getRenderer() {
        return new RenderBlockInterface();
    }

}
