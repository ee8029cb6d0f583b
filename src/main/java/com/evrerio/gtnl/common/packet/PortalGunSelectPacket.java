/*
 * Sends the favorite slot a player picked for the portal gun, and on the server records the
 * selection and may act on it. The three fields go over the wire as a byte and two booleans in
 * fixed order. When clicked is set and the slot is valid, an empty slot is filled with the
 * player's current position and reported through PortalGun.saved. An occupied slot instead fires
 * the held gun.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.common.portalgun.PortalGunData;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public class PortalGunSelectPacket extends ServerboundPacket {

    private int slot;
    private boolean stayOpen;
    /** Favorite button clicked: fill empty slot or fire existing one. */
    private boolean clicked;

    public PortalGunSelectPacket() {}

    public PortalGunSelectPacket(int slot, boolean stayOpen, boolean clicked) {
        this.slot = slot;
        this.stayOpen = stayOpen;
        this.clicked = clicked;
    }

    @Override
    protected void read(ByteBuf buffer) {
        // readByte sign-extends, so slot values outside -128..127 wrap on arrival.
        slot = buffer.readByte();
        stayOpen = buffer.readBoolean();
        clicked = buffer.readBoolean();
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeByte(slot);
        buffer.writeBoolean(stayOpen);
        buffer.writeBoolean(clicked);
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> {
            ItemStack gun = PortalGun.held(player);
            if (gun == null) {
                return;
            }
            // The selection is stored even when the click is not acted on, for example when
            // clicked is false or the slot is invalid.
            PortalGunData.select(gun, slot, stayOpen);
            if (!clicked || !PortalGunData.validSlot(slot))
                return;
            // Clicked slot: fill it with the current position if empty, otherwise fire the gun.
            PortalGunDestination target = PortalGunDestination.of(player, "");
            // fillIfEmpty both tests the slot and writes it. When it returns true, the same target
            // built above is what PortalGun.saved reports.
            if (PortalGunData.fillIfEmpty(gun, slot, target)) {
                PortalGun.saved(player, slot, target);
            } else {
                ((PortalGun) gun.func_77973_b()).fire(gun, player.field_70170_p, player, false);
            }
        });
    }
}
