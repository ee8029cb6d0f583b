package com.evrerio.gtnl.api.mixinHelper;

import net.minecraft.entity.Entity;

/**
 * Mixed into the player: lets a leash knot hold a player the way a lead holds a mob.
 */
public interface ILeashedToEntity {

    /**
     * @param entity the holder of the leash
     * @param sendPacket whether the clients are told about the new holder
     */
    void gtnl$setLeashedToEntity(Entity entity, boolean sendPacket);
}
