/*
 * Uploads the encoded pattern from an open AE pattern terminal into an Assembler Matrix on the
 * same grid. If the output slot is empty, the terminal encodes one first. The pattern must be a
 * crafting pattern or a DireCraftingPatternDetails. If some matrix already offers its first
 * output, the player gets a chat message, and blank patterns, one per item in the pattern stack,
 * are returned; otherwise the first matrix that accepts it takes it.
 */
package com.evrerio.gtnl.common.packet;

import appeng.api.AEApi;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IMachineSet;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.implementations.ContainerPatternTerm;
import appeng.container.slot.SlotRestrictedInput;
import appeng.items.misc.ItemEncodedPattern;

import com.google.common.base.Optional;
import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.gtnllib.utils.GameUtils;
import com.evrerio.gtnl.common.machine.multiblock.AssemblerMatrix;
import com.evrerio.gtnl.mixins.late.appliedEnergistics.assembler.AccessorContainerPatternTerm;
import com.evrerio.gtnl.utils.DireCraftingPatternDetails;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;

public class PktPatternTermUploadPattern extends ServerboundPacket {

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> this.work(player));
    }

    private void work(EntityPlayer player) {
        Container container = player.field_71070_bA;
        if (!(container instanceof ContainerPatternTerm)) return;
        ContainerPatternTerm term = (ContainerPatternTerm) container;
        SlotRestrictedInput patternSlotOUT = ((AccessorContainerPatternTerm) term).getPatternSlotOUT();
        ItemStack patternStack = patternSlotOUT.func_75211_c();
        if (patternStack == null) {
            // Encoding fills the output slot from the terminal's current recipe, so a player can
            // upload without pressing encode first.
            term.encode();
            patternStack = patternSlotOUT.func_75211_c();
            if (patternStack == null) return;
        }
        IGridNode part = term.getNetworkNode();
        if (part == null) return;
        IMachineSet channelNodes = part.getGrid()
            .getMachines(AssemblerMatrix.class);
        Item item = patternStack.func_77973_b();
        if (!(item instanceof ItemEncodedPattern)) return;
        ItemEncodedPattern encodedPattern = (ItemEncodedPattern) item;
        ICraftingPatternDetails pattern = encodedPattern.getPatternForItem(patternStack, player.field_70170_p);
        if (pattern == null) return;
        if (!(pattern.isCraftable() || pattern instanceof DireCraftingPatternDetails)) return;
        // Only the first condensed output is compared, so patterns with several outputs are
        // matched by their leading output alone.
        IAEItemStack out = pattern.getCondensedOutputs()[0];
        for (IGridNode channelNode : channelNodes) {
            AssemblerMatrix channel = (AssemblerMatrix) channelNode.getMachine();
            if (channel.getPossibleOutputs()
                .contains(out)) {
                player.func_145747_a(
                    new ChatComponentTranslation("gtnl.machine.assembler_matrix.pattern_exists", new Object[0]));
                Optional<ItemStack> stack = AEApi.instance()
                    .definitions()
                    .materials()
                    .blankPattern()
                    .maybeStack(patternStack.field_77994_a);
                if (stack.isPresent()) {
                    // The pattern is given back as blank patterns rather than kept encoded,
                    // matching the original stack size.
                    GameUtils.placeItemBackInInventory(player, stack.get());
                }
                patternSlotOUT.func_75215_d(null);
                return;
            }
        }
        // If no matrix accepts the pattern, the output slot is left unchanged.
        for (IGridNode channelNode : channelNodes) {
            AssemblerMatrix channel = (AssemblerMatrix) channelNode.getMachine();
            if (channel.getInventory()
                .insertPattern(patternStack)) {
                patternSlotOUT.func_75215_d(null);
                break;
            }
        }
    }
}
