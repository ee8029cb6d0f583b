/*
 * Moves an item entity by mx, my and mz through func_70091_d, adding upward lift when func_70045_F
 * is true and the block at the entity's position has material Material.field_151587_i.
 */
package com.evrerio.gtnl.common.item;

import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.MathHelper;

public class ItemEntityHooks {

    public static void moveFloatingOnLava(EntityItem item, double mx, double my, double mz) {
        double buoyancy = 0.0;

        // Coordinates are floored to find the block that contains the entity.
        if (item.func_70045_F() && item.field_70170_p
            .func_147439_a(
                MathHelper.func_76128_c(item.field_70165_t),
                MathHelper.func_76128_c(item.field_70163_u),
                MathHelper.func_76128_c(item.field_70161_v))
            .func_149688_o() == Material.field_151587_i) {
            // The move rises by 0.04 plus 0.3 on top of my, so my = -0.1 becomes a rise of 0.24,
            // while the horizontal moves are halved.
            item.field_70181_x += 0.04;
            my += 0.04;
            buoyancy = 0.3;
            mx *= 0.5;
            mz *= 0.5;
        }

        item.func_70091_d(mx, my + buoyancy, mz);
    }
}
