// Stand-in for Forge 1.7.10's ItemTooltipEvent: posted by a stack's tooltip after its own lines, to add more.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {

    public final ItemStack itemStack;
    public final List<String> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, EntityPlayer entityPlayer, List<String> toolTip) {
        super(entityPlayer);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }
}
