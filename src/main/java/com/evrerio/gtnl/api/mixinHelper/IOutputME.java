package com.evrerio.gtnl.api.mixinHelper;

import net.minecraft.entity.player.EntityPlayer;

/** Mixed into GT's ME output hatches and busses. */
public interface IOutputME {

    void setLastClickedPlayer(EntityPlayer player);
}
