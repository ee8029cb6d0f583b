// Stand-in for AE2's IPartRenderHelper: drawing helpers, which do nothing here.
package appeng.api.parts;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.util.IIcon;

public interface IPartRenderHelper {

    void setTexture(IIcon down, IIcon up, IIcon north, IIcon south, IIcon west, IIcon east);

    void setBounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ);

    void renderInventoryBox(RenderBlocks renderer);

    void renderBlock(int x, int y, int z, RenderBlocks renderer);

    Object useSimplifiedRendering(int x, int y, int z, IPart part, Object renderCache);
}
