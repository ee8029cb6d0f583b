// Stand-in for Minecraft 1.7.10's ItemTool: only what this mod calls.
package net.minecraft.item;

import java.util.Set;

import com.google.common.collect.Multimap;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.World;

public class ItemTool extends Item {

    private final Set<Block> field_150914_c;
    protected float field_77864_a;
    private final float field_77865_bY;
    protected Item.ToolMaterial field_77862_b;

    protected ItemTool(float damage, Item.ToolMaterial material, Set<Block> effective) {
        this.field_77862_b = material;
        this.field_150914_c = effective;
        this.field_77777_bU = 1;
        func_77656_e(material.func_77997_a());
        this.field_77864_a = material.func_77998_b();
        this.field_77865_bY = damage + material.func_78000_c();
    }

    @Override
    public float getDigSpeed(ItemStack stack, Block block, int meta) {
        // Only the block set decides, so the empty sets from the pickaxe and spade always give
        // 1.0; Forge's ItemTool also gives full speed where its tool class and harvest level fit.
        return field_150914_c.contains(block) ? field_77864_a : 1.0F;
    }

    @Override
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        stack.func_77972_a(2, attacker);
        return true;
    }

    @Override
    public boolean func_150894_a(ItemStack stack, World world, Block block, int x, int y, int z, EntityLivingBase entity) {
        if (block.func_149712_f(world, x, y, z) != 0.0F) stack.func_77972_a(1, entity);
        return true;
    }

    /** The tool's damage, added to its holder's attack damage. */
    @Override
    public Multimap<String, AttributeModifier> func_111205_h() {
        Multimap<String, AttributeModifier> modifiers = super.func_111205_h();
        modifiers.put(SharedMonsterAttributes.field_111264_e.func_111108_a(),
            new AttributeModifier(field_111210_e, "Tool modifier", field_77865_bY, 0));
        return modifiers;
    }

    @Override
    public int func_77619_b() {
        return field_77862_b.func_77995_e();
    }

    public Item.ToolMaterial func_150913_i() {
        return field_77862_b;
    }
}
