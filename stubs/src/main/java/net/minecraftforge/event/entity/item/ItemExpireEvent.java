// Stand-in for Forge 1.7.10's ItemExpireEvent: only what this mod calls.
package net.minecraftforge.event.entity.item;

import net.minecraft.entity.item.EntityItem;

import cpw.mods.fml.common.eventhandler.Cancelable;

@Cancelable
public class ItemExpireEvent extends ItemEvent {

    public int extraLife;

    public ItemExpireEvent(EntityItem entityItem, int extraLife) {
        super(entityItem);
        this.extraLife = extraLife;
    }
}
