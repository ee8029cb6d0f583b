/*
 * Crafting recipe that merges storable stacks into one Yog token. split accepts a grid holding
 * exactly one Yog stack of size 1 plus at least one storable stack and nothing else, and both
 * matching and result building rely on it. The result is a single-item copy of the source token
 * with the added stacks recorded as pending under a batch id. That id is hashed from the source
 * token's state and the added stacks, so the same grid always gives the same id.
 */
package com.evrerio.gtnl.common.yogsothoth;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.oredict.ShapelessOreRecipe;

public class YogMergeRecipe extends ShapelessOreRecipe {

    public YogMergeRecipe(ItemStack yog, ItemStack displayTerminal) {
        // These two ingredients feed the parent recipe's ingredient list; matching itself is
        // decided by split.
        super(yog, yog, displayTerminal);
    }

    @Override
    public boolean func_77569_a(InventoryCrafting inv, World world) {
        return split(inv) != null;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting inv) {
        List<ItemStack> stacks = split(inv);
        if (stacks == null) return null;
        ItemStack result = stacks.get(0)
            .func_77946_l();
        // The source is checked to be size 1, but the copy is forced to 1 so the output is always
        // a single token.
        result.field_77994_a = 1;
        // Grid with the token and two storables gives a list of size 3 and two pending copies.
        ItemStack[] newTerminals = new ItemStack[stacks.size() - 1];
        for (int i = 1; i < stacks.size(); i++) newTerminals[i - 1] = stacks.get(i)
            .func_77946_l();
        YogToken.addPending(result, batch(stacks), newTerminals);
        return result;
    }

    // Deterministic batch id derived from the source token state and the added terminals.
    private static UUID batch(List<ItemStack> stacks) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            ItemStack sourceYog = stacks.get(0);
            UUID sourceId = YogToken.id(sourceYog);
            // A token without an id contributes an empty string, so its batch id rests only on the
            // remaining fields.
            out.writeUTF(sourceId == null ? "" : sourceId.toString());
            out.writeInt(YogToken.generation(sourceYog));
            out.writeInt(YogToken.nonce(sourceYog));
            out.writeInt(YogToken.pendingCount(sourceYog));
            for (int i = 1; i < stacks.size(); i++) CompressedStreamTools.func_74800_a(stacks.get(i)
                .func_77955_b(new NBTTagCompound()), out);
        } catch (IOException e) {
            // Writes go to an in-memory buffer; any IOException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Name-based UUID of the serialized bytes, so identical source state and added stacks give
        // the same id on every call.
        return UUID.nameUUIDFromBytes(bytes.toByteArray());
    }

    // Index 0 holds the single source token, the rest are the storable stacks to merge.
    private static List<ItemStack> split(InventoryCrafting inv) {
        ItemStack sourceTerminal = null;
        List<ItemStack> newTerminals = new ObjectArrayList<>();
        // Placeholder for the source token, filled in only once the whole grid has been scanned.
        newTerminals.add(null);
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack stack = inv.func_70301_a(i);
            if (stack == null) continue;
            if (YogToken.isYog(stack)) {
                // A second Yog stack, or one with a size other than 1, rejects the whole grid.
                if (sourceTerminal != null || stack.field_77994_a != 1) return null;
                sourceTerminal = stack;
            } else if (YogToken.isStorable(stack)) newTerminals.add(stack);
            else return null;
        }
        // Requires the token plus at least one storable stack; a token alone does not match.
        if (sourceTerminal == null || newTerminals.size() < 2) return null;
        newTerminals.set(0, sourceTerminal);
        return newTerminals;
    }
}
