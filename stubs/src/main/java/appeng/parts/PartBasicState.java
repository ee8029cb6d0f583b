// Stand-in for AE2's PartBasicState: only what this mod calls.
package appeng.parts;

import appeng.api.networking.GridFlags;
import appeng.api.parts.IPartRenderHelper;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.item.ItemStack;

public abstract class PartBasicState extends AEBasePart {

    public PartBasicState(ItemStack is) {
        super(is);
        this.getProxy().setFlags(GridFlags.REQUIRE_CHANNEL);
    }

    /**
     * Draws nothing in this stub, unlike AE2, which draws the part's status lights here.
     */
    public void renderLights(int x, int y, int z, IPartRenderHelper rh, RenderBlocks renderer) {}
}
