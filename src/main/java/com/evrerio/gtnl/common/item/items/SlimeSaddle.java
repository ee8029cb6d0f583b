/*
 * Item use either removes the EntitySaddleSlime the player is riding, when it reports a saddle, or
 * builds a new saddled slime of size 4, adds it to the world and links the player to it. In both
 * cases the same sound is played, and the held stack comes back unchanged.
 */
package com.evrerio.gtnl.common.item.items;

import com.evrerio.gtnl.common.entity.EntitySaddleSlime;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class SlimeSaddle extends Item {

    public SlimeSaddle() {
        this.func_77625_d(1);
        this.func_77655_b("gtnl.slime_saddle");
    }

    @Override
    public String func_77658_a() {
        return "item.gtnl.slime_saddle";
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // When world.field_72995_K is true the stack is returned at once, so the removal and spawn
        // below run only when that flag is false.
        if (world.field_72995_K) return stack;

        // Using the saddle while riding a saddled slime dismounts and removes it
        Entity ridden = player.field_70154_o;
        // An unsaddled EntitySaddleSlime fails this test and falls through, so the player gets a
        // new slime instead.
        if (ridden instanceof EntitySaddleSlime slime && slime.getSaddle()) {
            player.func_110145_l(slime);
            world.func_72900_e(slime);
            world.func_72956_a(player, "mob.slime.big", 1.0F, 0.5F);
            return stack;
        }

        // Otherwise spawn a new saddled slime and mount it
        EntitySaddleSlime newSlime = new EntitySaddleSlime(world);
        newSlime.publicSetSlimeSize(4);

        newSlime.func_70107_b(player.field_70165_t, player.field_70163_u + 1.0, player.field_70161_v);
        newSlime.setSaddle(true);
        newSlime.getEntityData()
            .func_74757_a("PersistenceRequired", true);

        world.func_72838_d(newSlime);
        player.func_70078_a(newSlime);

        // This uses the same sound as the removal branch, differing only in the last argument:
        // 1.0F here, 0.5F there.
        world.func_72956_a(player, "mob.slime.big", 1.0F, 1.0F);

        // No path alters or shrinks the stack, so using the saddle never consumes it.
        return stack;
    }
}
