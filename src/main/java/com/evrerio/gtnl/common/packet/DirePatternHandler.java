package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.gui.container.ContainerDirePatternEncoder;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * An action on the open dire pattern encoder. Action 1 encodes its grid into a pattern; action 2 puts
 * a recipe into its grid, the tag mapping slot indexes (as strings) to stacks, as
 * DirePatternOverlayHandler builds it.
 */
public class DirePatternHandler extends ServerboundPacket {

    public static final byte ENCODE = 1;
    public static final byte SET_RECIPE = 2;

    private byte action;
    private NBTTagCompound tag;

    public DirePatternHandler() {}

    public DirePatternHandler(byte action, NBTTagCompound tag) {
        this.action = action;
        this.tag = tag;
    }

    @Override
    protected void read(ByteBuf buf) {
        action = buf.readByte();
        tag = ByteBufUtils.readTag(buf);
    }

    @Override
    protected void write(ByteBuf buf) {
        buf.writeByte(action);
        ByteBufUtils.writeTag(buf, tag);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        // Only the encoder the player has open is changed.
        if (!(player.field_71070_bA instanceof ContainerDirePatternEncoder container)) return;
        if (action == SET_RECIPE && tag != null) {
            container.getEncoder()
                .setRecipe(tag);
        } else if (action == ENCODE) {
            container.getEncoder()
                .encode();
        }
    }
}
