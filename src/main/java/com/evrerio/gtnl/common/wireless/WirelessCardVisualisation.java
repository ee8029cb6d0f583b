/*
 * Stores the in-world visualisation mode on the card under KEY, reads it back with out-of-range
 * values as 0, and steps it through the MODES. While held, update runs on the server every
 * INTERVAL ticks: it gathers the addresses the mode shows from the card's binding and spawns
 * particles at those in the holder's dimension within RANGE.
 */
package com.evrerio.gtnl.common.wireless;

import com.gtnewhorizon.gtnhlib.item.ItemStackNBT;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;

/** The in-world visualisation mode a card shows while it is held; mode 0 shows nothing. */
public class WirelessCardVisualisation {

    private static final String KEY = "visualMode";
    private static final int INTERVAL = 10;
    private static final double RANGE = 64.0;
    private static final String[] MODES = { "off", "links", "devices" };
    public static final int MODE_COUNT = MODES.length;

    /** Modes outside 0..MODE_COUNT-1 read as 0. */
    public static int mode(NBTTagCompound tag) {
        // A missing key reads as 0, off.
        int mode = tag == null ? 0 : tag.func_74762_e(KEY);
        return mode < 0 || mode >= MODE_COUNT ? 0 : mode;
    }

    public static String modeKey(int mode) {
        return "gtnl.wireless.gui.visualisation." + MODES[mode < 0 || mode >= MODE_COUNT ? 0 : mode];
    }

    public static void cycle(ItemStack card, EntityPlayer player) {
        set(card, player, (mode(card.func_77978_p()) + 1) % MODE_COUNT);
    }

    public static void set(ItemStack card, EntityPlayer player, int mode) {
        // An invalid or unchanged mode leaves the tag alone and sends no sync.
        if (mode < 0 || mode >= MODE_COUNT || mode == mode(card.func_77978_p())) return;
        NBTTagCompound tag = ItemStackNBT.get(card);
        // Mode 0 removes the key rather than storing 0; both read back as 0.
        if (mode == 0) tag.func_82580_o(KEY);
        else tag.func_74768_a(KEY, mode);
        WirelessCardInventory.sync(player, card);
    }

    /**
     * Every INTERVAL ticks, marks with particles what the mode shows within RANGE of the holder:
     * the entrances of the card's frequency ("links") or every linked device ("devices").
     */
    public static void update(ItemStack card, EntityPlayerMP player, int slot) {
        int mode = mode(card.func_77978_p());
        if (mode == 0) return;
        // Only a server world draws, and only on ticks whose total world time is a multiple of
        // INTERVAL, 10.
        if (!(player.field_70170_p instanceof WorldServer world) || world.func_82737_E() % INTERVAL != 0) return;
        WirelessCardBinding binding = WirelessCardBinding.read(card.func_77978_p());
        if (binding == null) return;
        List<WirelessChannelManager.Address> shown = new ObjectArrayList<>();
        // Mode 1 collects the targets of entrances on the same frequency; mode 2 collects every
        // member address of each cluster linked to the frequency.
        if (mode == 1) {
            for (WirelessChannelManager.Entrance entrance : WirelessChannelManager.entrances())
                if (WirelessFrequencies.same(entrance.frequency(), binding.frequency())) shown.add(entrance.target());
        } else for (IWirelessLinkView link : WirelessClusterManager.links(binding.frequency()))
            shown.addAll(WirelessClusterManager.memberAddresses(link.cluster()));
        for (WirelessChannelManager.Address address : shown) {
            // Squared distance is compared with RANGE squared, 4096, so no square root is needed;
            // addresses in other dimensions are skipped.
            if (address.dimension() != player.field_71093_bK || player
                .func_70092_e(address.x() + 0.5, address.y() + 0.5, address.z() + 0.5) > RANGE * RANGE) continue;
            // Four particles spread 0.25 around the block centre with zero speed; the particle
            // kind tells the two modes apart.
            world.func_147487_a(
                mode == 1 ? "happyVillager" : "portal",
                address.x() + 0.5,
                address.y() + 0.5,
                address.z() + 0.5,
                4,
                0.25,
                0.25,
                0.25,
                0.0);
        }
    }
}
