// Stand-in for Minecraft 1.7.10's IPlayerFileData: what the server keeps of a player between its visits.
package net.minecraft.world.storage;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public interface IPlayerFileData {

    void func_75753_a(EntityPlayer player);

    NBTTagCompound func_75752_b(EntityPlayer player);
}
