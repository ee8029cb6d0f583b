// Stand-in for Forge 1.7.10's EntityEvent: the base of the entity events this mod handles.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;

import cpw.mods.fml.common.eventhandler.Event;

public class EntityEvent extends Event {

    public final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }
}
