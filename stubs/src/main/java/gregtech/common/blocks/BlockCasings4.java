// Stand-in for GregTech 5's BlockCasings4: one casing a metadata, each named gt.blockcasings4.<meta>.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class BlockCasings4 extends Block {

    public BlockCasings4() {
        super(Material.field_151573_f);
    }

    /** GregTech's blocks take their name without Minecraft's "tile." prefix. */
    @Override
    public String func_149739_a() {
        return "gt.blockcasings4";
    }
}
