/*
 * A remote GUI provider names itself with id and picks a screen or NO_GUI with mainScreen. It
 * builds that screen on the server with open and on the client with clientScreen, and describe may
 * add NBT data about the device.
 */
package com.evrerio.gtnl.common.wireless.remote;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

import org.jetbrains.annotations.Nullable;

public interface IRemoteDeviceGui {

    int NO_GUI = -1;

    String id();

    int mainScreen(Object device, EntityPlayer player);

    RemoteDeviceState open(RemoteDeviceSession session, int screen);

    @SideOnly(Side.CLIENT)
    @Nullable Object clientScreen(EntityPlayer player, RemoteDeviceHost mirror, int screen, NBTTagCompound data);

    /**
     * By default nothing is written, so data stays empty for providers that do not override
     * describe.
     */
    default void describe(Object device, NBTTagCompound data) {}
}
