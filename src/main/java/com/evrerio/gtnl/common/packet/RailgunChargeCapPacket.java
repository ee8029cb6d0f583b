/*
 * Tells the client the charge cap, in units, for a shooter entity id. Both values travel as ints.
 * handleClient drops negative units and otherwise hands the pair to RailgunCharge.cap through
 * runInWorld.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnllib.network.ClientboundPacket;
import com.evrerio.gtnl.client.railgun.RailgunCharge;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;

public class RailgunChargeCapPacket extends ClientboundPacket {

    private int shooterId;
    private int units;

    public RailgunChargeCapPacket() {}

    public RailgunChargeCapPacket(int shooterId, int units) {
        this.shooterId = shooterId;
        this.units = units;
    }

    @Override
    protected void read(ByteBuf buffer) {
        shooterId = buffer.readInt();
        units = buffer.readInt();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeInt(shooterId);
        buffer.writeInt(units);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void handleClient(Minecraft minecraft) {
        // Zero is accepted as a cap; only negative values are dropped.
        if (units >= 0) {
            runInWorld(minecraft, () -> RailgunCharge.cap(shooterId, units));
        }
    }
}
