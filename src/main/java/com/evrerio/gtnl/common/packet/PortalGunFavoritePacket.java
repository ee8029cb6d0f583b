/*
 * Carries a client request to add, remove or edit one favorite destination on the portal gun the
 * player holds, and applies it on the server. write and read must keep the same field order: slot
 * byte, change ordinal byte, cleaned name, three doubles, then the icon as an item stack. The
 * handler looks up the held gun again inside a task queued with ServerThreadUtil.addScheduledTask
 * and dispatches on change to PortalGunData. A successful ADD is also reported through
 * PortalGun.saved.
 */
package com.evrerio.gtnl.common.packet;

import com.gtnewhorizon.gtnhlib.util.ServerThreadUtil;
import com.gtnewhorizon.gtnhlib.util.data.ItemId;
import com.gtnllib.network.ServerboundPacket;
import com.evrerio.gtnl.common.item.items.PortalGun;
import com.evrerio.gtnl.common.portalgun.PortalGunData;
import com.evrerio.gtnl.common.portalgun.PortalGunDestination;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

public class PortalGunFavoritePacket extends ServerboundPacket {

    /**
     * The wire value is the ordinal, so reordering these constants changes what a sent byte means.
     * read maps an out-of-range byte to null, and the handler then does nothing.
     */
    public enum Change {
        ADD,
        REMOVE,
        EDIT
    }

    private int slot;
    private Change change = Change.ADD;
    private String name = "";
    private double x;
    private double y;
    private double z;
    private ItemId icon;

    public PortalGunFavoritePacket() {}

    /**
     * Used when only the slot matters, as for ADD and REMOVE. The name, coordinates and icon are
     * left blank because only EDIT passes them on.
     */
    public PortalGunFavoritePacket(int slot, Change change) {
        this(slot, change, "", 0D, 0D, 0D, null);
    }

    public PortalGunFavoritePacket(int slot, Change change, String name, double x, double y, double z, ItemId icon) {
        this.slot = slot;
        this.change = change;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.icon = icon;
    }

    @Override
    protected void read(ByteBuf buffer) {
        // readByte sign-extends, so a slot survives the trip only within -128..127; for example,
        // 200 written here arrives as -56.
        slot = buffer.readByte();
        int changeId = buffer.readByte();
        change = changeId >= 0 && changeId < Change.values().length ? Change.values()[changeId] : null;
        // The name is cleaned on both sides, so the server's copy has passed cleanName whatever
        // the sender did.
        name = PortalGunData.cleanName(ByteBufUtils.readUTF8String(buffer));
        x = buffer.readDouble();
        y = buffer.readDouble();
        z = buffer.readDouble();

        ItemStack shownStack = ByteBufUtils.readItemStack(buffer);
        // A missing stack, or one whose item is null, gives a null icon, matching how write sends
        // a null icon as a null stack.
        icon = shownStack == null || shownStack.func_77973_b() == null ? null : ItemId.createWithoutNBT(shownStack);
    }

    @Override
    protected void write(ByteBuf buffer) {
        buffer.writeByte(slot);
        buffer.writeByte(change.ordinal());
        ByteBufUtils.writeUTF8String(buffer, PortalGunData.cleanName(name));
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        ByteBufUtils.writeItemStack(buffer, icon == null ? null : icon.toStack());
    }

    @Override
    public void handleServer(EntityPlayerMP player) {
        ServerThreadUtil.addScheduledTask(() -> {
            ItemStack gun = PortalGun.held(player);
            if (gun == null || change == null) {
                return;
            }
            switch (change) {
                case ADD -> {
                    // addFavorite can return null, and in that case nothing is reported back
                    // through PortalGun.saved.
                    PortalGunDestination dest = PortalGunData.addFavorite(gun, slot, player);
                    if (dest != null) {
                        PortalGun.saved(player, slot, dest);
                    }
                }
                case REMOVE -> PortalGunData.removeFavorite(gun, slot);
                case EDIT -> PortalGunData.editFavorite(gun, slot, name, x, y, z, icon);
            }
        });
    }
}
